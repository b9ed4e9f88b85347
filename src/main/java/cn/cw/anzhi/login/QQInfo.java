package cn.cw.anzhi.login;

/**
 * QQ个人信息
 */
public class QQInfo {
}
