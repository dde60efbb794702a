package app.bayeux;

class BindingHolder {


    private ConnectionOptions binding;
    private boolean enabled;

    public ConnectionOptions getBinding(){return this.binding;}
    public boolean isEnabled(){return this.enabled;}

    public void setBinding(ConnectionOptions rotation){this.binding = rotation;}
    public void setEnabled(boolean testSignature){this.enabled = testSignature;}


    public BindingHolder() {

    }

}
