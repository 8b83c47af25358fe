/*
 * Chooses the play URL for a player, either from a peer-to-peer source or through a local HTTP
 * agent, and forwards playback events to whichever was used. onVideoInfo and onEvent store state
 * that resolveUrl reads later, so onEvent must come before resolveUrl for the p2p path to be
 * chosen. onStart and onStateChanged reach the agent task through taskId and playUrl. onStop
 * clears the started flags and ends the p2p session.
 */
package com.belravex.player.core;

import com.quadarix.peertopeer.Moretvp2p;
import com.belravex.agent.LocalAgent;
import com.belravex.agent.util.Logger;
import com.belravex.player.control.PlayerCallback;
import com.belravex.videoParser.model.ParsedResult;

import java.util.HashMap;

public class P2pPlayer implements PlayerCallback{
    private static final String TAG = "HttpAgentInstance";

    /**
     * Holds "-1" until LocalAgent creates a task, then keeps the most recently created task id.
     */
    private String taskId = "-1";
    private String playUrl = "";
    private ParsedResult request = null;
    private DataSource dataSource = null;
    private boolean httpAgentStarted = false;
    private boolean p2pStarted = false;

    /**
     * A non-null instance, set only by onEvent, is what makes resolveUrl take the p2p branch.
     */
    class DataSource {
        String url;
        String key;
        String token;
    }

    /**
     * Clears only the stored inputs; the flags, taskId and playUrl are kept, so a later onStop
     * still stops a running p2p session.
     */
    public void reset() {
        request = null;
        dataSource = null;
    }

    @Override
    public void onVideoInfo(ParsedResult info) {
        request = info;
    }

    @Override
    public void onEvent(String url, String key, String token) {
        dataSource = new DataSource();
        dataSource.url = url;
        dataSource.key = key;
        dataSource.token = token;
    }

    @Override
    public String resolveUrl(String url) {
        String resultUrl = null;
        if (dataSource != null) {
            // The source is given to the p2p singleton before its play URL is read, and p2pStarted
            // is set so onStop will call stop.
            Moretvp2p.getInstance().setDataSource(dataSource.url, dataSource.key, dataSource.token);
            p2pStarted = true;
            resultUrl = Moretvp2p.getInstance().getP2pPlayUrl();
        } else {
            //use originInfo url
            playUrl = url;

            //detect local agent ability
            HashMap<String, String> headers = null;
            String cookie = null;
            // With no video info, headers and cookie stay null and are passed to the agent as
            // null.
            if (request != null) {
                if (request.getCurExt() != null)
                    cookie = request.getCurExt();
                headers = request.getHeaders();
            }
            // If the agent cannot handle the URL, no task is made and the raw URL is returned, but
            // httpAgentStarted is still set.
            if (LocalAgent.getInstance().canHandle(url)) {
                taskId = LocalAgent.getInstance().createTask(url);
                Logger.info(TAG, "headers is " + headers);
                LocalAgent.getInstance().setHeaders(headers);
                playUrl = LocalAgent.getInstance().startTask(taskId, url, cookie);
            }
            httpAgentStarted = true;
            resultUrl = playUrl;
        }
        return resultUrl;
    }

    @Override
    public void onStateChanged(int state) {
        // On the agent path, playUrl is the value startTask returned, so this check is made
        // against that URL rather than the original one.
        if (LocalAgent.getInstance().canHandle(playUrl))
            LocalAgent.getInstance().notifyState(taskId, state);
    }

    @Override
    public void onStart() {
        if (LocalAgent.getInstance().canHandle(playUrl))
            LocalAgent.getInstance().resume(taskId);
    }

    @Override
    public void onStop() {
        // The HTTP-agent flag and the p2p session are each cleared independently, so a single
        // onStop ends both when resolveUrl has taken both paths.
        if (httpAgentStarted) {
            //httpAgent doesn't need kill
            httpAgentStarted = false;
        }
        if (p2pStarted) {
            Moretvp2p.getInstance().stop();
            p2pStarted = false;
            // Clearing the source means the next resolveUrl takes the agent branch unless onEvent
            // is called again.
            dataSource = null;
        }
    }
}
