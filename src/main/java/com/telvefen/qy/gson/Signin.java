/*
 * Holds sign-in data: the boolean signined, four int fields, and a nested record of uid,
 * createDate, id and num.
 */
package com.telvefen.qy.gson;

public class Signin {

    public SigninInfoBean signinInfo;
    public int isWatch;
    public boolean signined;
    public int isBuy;
    public int isShare;
    public int IntegralNumber;

    public static class SigninInfoBean {

        public int uid;
        public String createDate;
        public int id;
        public int num;
    }
}
