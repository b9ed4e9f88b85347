/*
 * Carries one verification code string, and nests BindType, whose constants each hold a fixed
 * string code exposed through getType.
 */
package cn.cw.anzhi.model;

public class ValidateCodeResponse extends BaseResponse {
    private String validateCode; // 验证码

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validatecode) {
        this.validateCode = validatecode;
    }

    public enum BindType {
        unbind("0"), // 解绑
        bind("1"), // 绑定
        forget("2"); // 忘记密码

        private String type;

        private BindType(String type) {
            this.type = type;
        }

        /**
         * Returns the code fixed at construction, for example "1" for bind.
         */
        public String getType() {
            return type;
        }
    }
}
