/*
 * Groups a login, a password and demo and autoLogin flags into one mutable parameter object.
 */
package ru.melritra.pandora.interactor.impl.params.user;

public class LoginParam {
    private String login;
    private String password;
    /**
     * The flags are primitive booleans, so unlike the String fields they can never be null, and
     * the constructor always sets both.
     */
    private boolean demo;
    private boolean autoLogin;

    public LoginParam(String login, String password, boolean demo, boolean autoLogin) {
        this.login = login;
        this.password = password;
        this.demo = demo;
        this.autoLogin = autoLogin;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
