// Stand-in for the Getui push SDK's PushManager (vendor SDK, not served by Maven Central). Written from the app's calls:
// it keeps the alias and the receipts in memory and hands a transmitted payload to the registered GTIntentService subclass.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String alias;
    private final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        GTServiceManager.context = this.context;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (this.context == null) {
            initialize(context);
        }
        intentService = service;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public String getAlias() {
        return alias;
    }

    /** Records a receipt as "taskId/messageId/actionId". */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbacks.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    public synchronized List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /**
     * Delivers a transmitted message to the registered GTIntentService subclass, as the push channel would.
     * Returns false when no service is registered.
     */
    public boolean deliverPayload(Context context, String taskId, String messageId, byte[] payload) {
        if (intentService == null) {
            return false;
        }
        GTTransmitMessage message = new GTTransmitMessage(context.getPackageName(), taskId, messageId, payload,
                context.getPackageName(), getClientId());
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE, message);
        return context.startService(intent) != null;
    }

    public String getClientId() {
        return context == null ? null : "local-" + context.getPackageName();
    }
}
