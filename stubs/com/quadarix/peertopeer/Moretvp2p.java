/*
 * Stand-in for com.quadarix.peertopeer.Moretvp2p, the Java side of the native P2P streaming
 * engine, which is not in the tree. Without the engine there is no P2P relay: the play url is the
 * source url itself.
 */
package com.quadarix.peertopeer;

public class Moretvp2p {
    private static Moretvp2p instance;

    private String url;

    private Moretvp2p() {
    }

    public static synchronized Moretvp2p getInstance() {
        if (instance == null) {
            instance = new Moretvp2p();
        }
        return instance;
    }

    public void setDataSource(String url, String key, String token) {
        this.url = url;
    }

    public String getP2pPlayUrl() {
        return url;
    }

    public void stop() {
        url = null;
    }
}
