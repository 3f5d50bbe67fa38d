/*
 * Keeps the paused state of MessageStore.findPreviousMessageId, holding id and timestamp across a
 * suspension, and hands this object back to that method on resume.
 */
package app.data.messages;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MessageDaoContinuationB extends ContinuationImpl {
    public String id;
    public long timestamp;
    public int resultState;
    public Object result;
    public final MessageStore dao;

    public MessageDaoContinuationB(MessageStore messageDao, ContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.dao = messageDao;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the re-entered method to reuse this object rather than start fresh.
        this.resultState |= Integer.MIN_VALUE;
        return this.dao.findPreviousMessageId(null, null, 0L, this);
    }
}
