/*
 * Login data from LoginInfo plus the password the server created during quick registration.
 */
package cn.cw.anzhi.model;

/**
 * 快速注册返回的数据: 登录数据加上服务器生成的密码
 */
public class QuickRegisterResponse extends LoginInfo {
    private String password; // 密码

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
