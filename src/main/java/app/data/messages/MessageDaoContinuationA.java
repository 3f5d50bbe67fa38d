/*
 * Keeps the paused state of MessageStore.findNextMessageId. The fields hold values that must
 * survive a suspension, and invokeSuspend passes this object back into that method when the
 * coroutine resumes.
 */
package app.data.messages;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MessageDaoContinuationA extends ContinuationImpl {
    public String conversationId;
    public long timestamp;
    public String text;
    public Context context;
    public int resultState;
    public Object result;
    public final MessageStore dao;
    public MessageStore daoRef;

    public MessageDaoContinuationA(MessageStore messageDao, ContinuationImpl baseContinuationImpl) {
        super(baseContinuationImpl);
        this.dao = messageDao;
    }

    // Stores the resumed result and re-enters the suspend function.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resume, so the re-entered method reuses this object instead
        // of creating a new one.
        this.resultState |= Integer.MIN_VALUE;
        return this.dao.findNextMessageId(null, null, null, 0L, this);
    }
}
