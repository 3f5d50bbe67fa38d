/*
 * Resume hook for MessageStore.getLatestMessageId: it stores the value the coroutine resumed with
 * in result and re-enters that method.
 */
package app.data.messages;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MessageDaoContinuationC extends ContinuationImpl {
    public int resultState;
    public Object result;
    public final MessageStore dao;

    public MessageDaoContinuationC(MessageStore messageDao, ContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.dao = messageDao;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume; for example, state 1 becomes 0x80000001.
        this.resultState |= Integer.MIN_VALUE;
        return this.dao.getLatestMessageId(null, null, null, this);
    }
}
