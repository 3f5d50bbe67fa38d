/*
 * Resume hook for MessageStore.findLatestMessageId. It saves conversationId across a suspension
 * and hands this object back to that method once the awaited value arrives in result.
 */
package app.data.messages;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MessageDaoContinuationD extends ContinuationImpl {
    public String conversationId;
    public int resultState;
    public Object result;
    public final MessageStore dao;

    public MessageDaoContinuationD(MessageStore messageDao, ContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.dao = messageDao;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The set sign bit lets the method tell a resume from a first call.
        this.resultState |= Integer.MIN_VALUE;
        return this.dao.findLatestMessageId(null, null, this);
    }
}
