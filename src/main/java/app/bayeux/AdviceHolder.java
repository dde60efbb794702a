package app.bayeux;

class AdviceHolder {


    private int interval;
    private ConnectionOptions reconnect;

    public int getInterval(){return this.interval;}
    public ConnectionOptions getReconnect(){return this.reconnect;}

    public void setInterval(int rotation){this.interval = rotation;}
    public void setReconnect(ConnectionOptions testSignature){this.reconnect = testSignature;}


    public AdviceHolder() {

    }

}
