/*
 * Runs a background thread that uploads stored event records to the server in batches. Each
 * sendData call queues a token. The loop blocks on the queue, loads up to 50 records from the DAO,
 * posts them as one JSON request, and deletes them only after the server reports a successful
 * result status. If records remain after the delete, the loop queues another round itself, so one
 * sendData can drain a backlog. State changes go out as numbered messages through a Handler that
 * forwards them to the listener, and cancel stops the loop and interrupts the thread.
 */
package com.melmefen.xkchrome.sdk.agent;

import android.os.Handler;

import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.enity.BaseBean;
import com.melmefen.xkchrome.sdk.api.enity.request.CircleAgentRequest;
import com.melmefen.xkchrome.sdk.api.enity.request.UploadPointRequest;
import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao;
import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.GsonUtil;
import com.melmefen.xkchrome.sdk.utils.MD5Utils;
import com.melmefen.xkchrome.sdk.utils.MobileInfoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommunicationThread extends Thread {
    private static final String NAME = "CommunicationThread";
    private static final int SELECT_MAX = 50;
    /**
     * Values are only wake-up tokens: the timestamp is never read, and each token triggers one
     * upload attempt.
     */
    private final LinkedBlockingQueue<Long> linkedBlockingQueue = new LinkedBlockingQueue<>();
    /**
     * Volatile because cancel runs on a different thread from the loop that reads it.
     */
    private volatile boolean isRunning = false;
    private final Handler mListenerHandler;
    private final CircleAgentDao mCircleAgentDao;
    private final OkHttpClient okHttpClient;
    private final String mDeviceToken;
    private final String mAppName;
    /**
     * Relative path, resolved through getAbsoluteUrl before each request.
     */
    private static final String POINT_URL = "tc/app/sdk/v1/customer/buried/points/add";

    public CommunicationThread(CircleAgentDao dao, CommunicationListener communicationListener) {
        // name this Thread
        setName(NAME + " " + getId());
        // initialise a Handler that forwards messages to the listener
        mListenerHandler = new CommunicationListenerHandler(communicationListener);

        mCircleAgentDao = dao;
        mDeviceToken = MD5Utils.MD(MobileInfoUtils.getDeviceId(TeamCircleSDK.getInstance().getContext()));
        mAppName = AppUtils.getAppName(TeamCircleSDK.getInstance().getContext());
        okHttpClient = ApiHelperImpl.getInstance().getOkHttpClient();
    }

    @Override
    public void run() {
        super.run();

        // Without a DAO or an HTTP client the thread sends message 2 and exits without entering
        // the loop.
        if (mCircleAgentDao == null) {
            sendMessage(2);
            return;
        }
        if (okHttpClient == null) {
            sendMessage(2);
            return;
        }

        // Blocks here for the thread's lifetime; the loop exits only once isRunning has been
        // cleared.
        listenStream();
        if (isRunning) {
            endConnection();
        }
    }

    private void listenStream() {
        isRunning = true;

        // Message 0 is sent once, just before the loop starts waiting for tokens.
        sendMessage(0);

        while (isRunning) {
            try {
                // Waits until a token arrives; interrupting the thread while it waits throws
                // InterruptedException.
                Long take = linkedBlockingQueue.take();

                // At most SELECT_MAX records go in each request, e.g. 120 stored records are sent
                // as 50, 50 and 20 over three rounds.
                List<CircleAgent> circleAgents = mCircleAgentDao.loadMax(SELECT_MAX);
                if (circleAgents.size() > 0) {
                    List<CircleAgentRequest> circleAgentRequests = new ArrayList<>();
                    for (CircleAgent agent : circleAgents) {
                        circleAgentRequests.add(new CircleAgentRequest(agent.accountId,
                                mAppName, agent.pageName, agent.eventType, agent.time, agent.postId));
                    }
                    UploadPointRequest uploadPointRequest = new UploadPointRequest(mDeviceToken, circleAgentRequests);
                    String url = ApiHelperImpl.getInstance().getAbsoluteUrl(POINT_URL);

                    RequestBody body = RequestBody.create(GsonUtil.gToJson(uploadPointRequest), null);

                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    // Runs synchronously on this thread; a network failure throws IOException,
                    // which sends message 3 and the loop keeps waiting.
                    Response response = okHttpClient.newCall(request).execute();

                    try {
                    if (response.isSuccessful()) {
                        BaseBean baseBean = GsonUtil.gToBean(response.body().string(), BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.isResultStatus()) {
                                // Only this uploaded batch is deleted, and only when the server's
                                // result status is true; otherwise the records stay and are sent
                                // again on the next token.
                                mCircleAgentDao.delete(circleAgents);
                                // Queues another round while records remain, without any outside
                                // call to sendData.
                                if (mCircleAgentDao.loadMax(SELECT_MAX).size() > 0) {
                                    sendData();
                                }
                            }
                        }
                    }
                    } finally {
                        // Closes the response on every path, including when parsing the body
                        // throws.
                        response.close();
                    }
                }
            }
            catch (final InterruptedException e) {
                e.printStackTrace();
                // After an interrupt the loop checks isRunning again, so it stops only if
                // endConnection has already cleared the flag.
                sendMessage(4);
            } catch (IOException e) {
                e.printStackTrace();
                sendMessage(3);
            }
        }
    }

    private void endConnection() {
        // The flag is cleared before interrupt() so the loop ends instead of waiting for another
        // token.
        isRunning = false;

        sendMessage(1);

        interrupt();
    }

    public void sendData() {
        // The queue is unbounded, so add never blocks and can be called from any thread.
        linkedBlockingQueue.add(System.currentTimeMillis());
    }

    public void cancel() {
        // Ensures the end message and the interrupt happen only while the loop is running.
        if (isRunning) {
            endConnection();
        }
    }

    private void sendMessage(int id) {
        // The thread itself travels as the message object, and the handler delivers it on its own
        // looper.
        mListenerHandler.obtainMessage(id, this).sendToTarget();
    }
}
