/*
 * Mutable holder for an integer backoff and a ConnectionOptions request; they start at zero and
 * null until set.
 */
package app.bayeux;

class AdviceHolder {


    private int backoff;
    private ConnectionOptions request;

    public int getBackoff(){return this.backoff;}
    public ConnectionOptions getRequest(){return this.request;}

    public void setBackoff(int value){this.backoff = value;}
    public void setRequest(ConnectionOptions value){this.request = value;}


    public AdviceHolder() {

    }

}
