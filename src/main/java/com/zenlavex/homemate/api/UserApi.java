/*
 * Wraps account and family-member operations from the sdk models behind static methods: login and
 * logout, registration, SMS and email codes, and family invitations. Most methods build a model on
 * the shared application context, override its result callback with an empty body, attach the
 * caller's listener and start the request. init writes the source and sdk identifiers into global
 * Constant fields, and its own doc requires that to happen before anything else. checkSmsCode
 * chains two requests: a successful code check starts a phone registration with the same phone and
 * password. The caller is told only the final result.
 */
package com.zenlavex.homemate.api;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.KeyResultEvent;
import com.zenlavex.homemate.model.BaseInviteFamilyMember;
import com.zenlavex.homemate.model.DeleteFamilyMemberTask;
import com.zenlavex.homemate.model.EmailCodeCheckModel;
import com.zenlavex.homemate.model.FamilyMemberResponseModel;
import com.zenlavex.homemate.model.GetEmailCodeModel;
import com.zenlavex.homemate.model.GetSmsCodeModel;
import com.zenlavex.homemate.model.RegisterRequest;
import com.zenlavex.homemate.model.SmsCodeCheckModel;
import com.zenlavex.homemate.model.UserDeleteModel;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LogoutModel;

/**
 * 组合sdk中的用户相关接口
 */
public class UserApi extends ZenlavexApi {
    /**
     * Read once when the class loads; every model created here uses it, so the application context
     * must exist before the first call.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Private and empty, so the class is only used through its static methods.
     */
    private UserApi() {
    }

    /**
     * 在UserApi的所有方法被调用前必须最先调用一次此方法
     *
     * @param sdk
     * @param source
     */
    public static void init(String source, int sdk) {
        // A null or empty source leaves Constant.SOURCE as it was; init("", 2) changes only the
        // sdk value.
        if (!TextUtils.isEmpty(source)) {
            Constant.SOURCE = source;
        }
        // A negative sdk leaves Constant.SDK untouched, so init(null, -1) changes nothing; since
        // both are static globals, a later init overwrites an earlier one.
        if (sdk >= 0) {
            Constant.SDK = sdk;
        }
    }

    /**
     * 注册,
     * 需要在getEmailCode或getSmsCode之后调用
     *
     * @param email        必填
     * @param rawPassword  必填
     * @param listener
     */
    public static void register(String email, String rawPassword, final BaseResultListener.DataListener listener) {
        RegisterRequest registerRequest = new RegisterRequest(context) {
            @Override
            public void onRegisterResult(int result) {

            }
        };
        registerRequest.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // The listener is called without a null check, so it must be non-null; the cast
                // expects a KeyResultEvent, whose key is handed back as the data.
                listener.onResultReturn(event, ((KeyResultEvent) event).getKey());
            }
        });
        // Phone is passed as null, so this path registers by email only.
        registerRequest.startRegister(null, email, rawPassword);
    }

    /**
     * 登录
     *
     * @param account  必填
     * @param type     账号类型  EMAIL=0; PHONE=1; SSO_ACCOUNT=2;
     * @param password 必填
     */
    public static void login(String account, String phone, String password, int type, BaseResultListener listener) {
        // Only type 0 starts a request; for any other value no model is created and the listener
        // is never called.
        switch (type) {
            case 0:
                LoginManager loginManager = new LoginManager(context);
                loginManager.setEventDataListener(listener);
                loginManager.loginWithRawPassword(account, password);
                break;
        }
    }

    /**
     * 登录
     *
     * @param account
     * @param accountType
     * @param password
     * @param listener
     */
    public static void login(String account, String accountType, String password, BaseResultListener listener) {
        // Takes the same raw-password login path as type 0 above, whatever accountType holds.
        LoginManager loginManager = new LoginManager(context);
        loginManager.setEventDataListener(listener);
        loginManager.loginWithRawPassword(account, password);
    }

    /**
     * 登录 with a password already hashed by MD5 (the app stores only the hash).
     *
     * @param account
     * @param md5Password
     * @param listener
     */
    public static void loginByMd5Password(String account, String md5Password, BaseResultListener listener) {
        LoginManager loginManager = new LoginManager(context);
        loginManager.setEventDataListener(listener);
        // The value goes to login() as given rather than through loginWithRawPassword, so the
        // caller supplies the already-hashed form.
        loginManager.login(account, md5Password);
    }

    /**
     * 退出登录
     *
     * @param token
     * @param account
     * @param type    账号类型  EMAIL=0; PHONE=1; SSO_ACCOUNT=2;
     */
    public static void logout(String token, String account, int type, BaseResultListener listener) {
        LogoutModel logoutModel = new LogoutModel(context);
        logoutModel.setEventDataListener(listener);
        // Type 0 sends only the token, type 1 sends token, account and the constant 1; any other
        // type leaves the model created but no request started.
        switch (type) {
            case 0:
                logoutModel.loginByUid(token);
                break;
            case 1:
                logoutModel.loginWithName(token, account, 1);
                break;
        }
    }

    /**
     * 修改昵称
     *
     * @param password
     * @param listener
     */
    public static void modifyNickname(String password, BaseResultListener listener) {
        UserDeleteModel userDeleteModel = new UserDeleteModel(context);
        userDeleteModel.setEventDataListener(listener);
        userDeleteModel.startDeleteUser(null, password);
    }

    /**
     * 删除家庭成员
     *
     * @param member
     * @param listener
     */
    public static void deleteFamilyMember(String member, BaseResultListener listener) {
        DeleteFamilyMemberTask deleteFamilyMemberTask = new DeleteFamilyMemberTask(context) {
            @Override
            public void onDeleteFamilyMemberResult(int result, int cmd) {

            }
        };
        // The listener is attached before startDelete so that a result cannot arrive before a
        // listener is set.
        deleteFamilyMemberTask.setEventDataListener(listener);
        deleteFamilyMemberTask.startDelete(member);
    }

    /**
     * 邀请家庭成员
     *
     * @param member
     * @param listener
     */
    public static void inviteFamilyMember(String member, BaseResultListener listener) {
        BaseInviteFamilyMember baseInviteFamilyMember = new BaseInviteFamilyMember(context) {
            @Override
            public void onInviteFamilyMemberResult(int result, int cmd) {

            }
        };
        baseInviteFamilyMember.setEventDataListener(listener);
        baseInviteFamilyMember.startInvite(member);
    }

    /**
     * 处理家庭邀请
     *
     * @param familyId
     * @param accept
     * @param listener
     */
    public static void responseFamilyMember(String familyId, int accept, BaseResultListener listener) {
        FamilyMemberResponseModel familyMemberResponseModel = new FamilyMemberResponseModel(context) {
            @Override
            public void onFamilyMemberResponseResult(int result, int cmd) {

            }
        };
        familyMemberResponseModel.setEventDataListener(listener);
        // accept is forwarded unchanged; this method gives its values no meaning of its own.
        familyMemberResponseModel.startResponse(familyId, accept);
    }

    /**
     * 发送验证码
     * <p/>
     * 新注册传 GET_CODE = 0;
     * 修改密码传 FORGET_PASSWORD_GET_CODE = 3
     *
     * @param phone    全球非中国区手机时必填，不需要带区号
     * @param type           GET_CODE = 0; FORGET_PASSWORD_GET_CODE = 3
     * @param listener
     */
    public static void getSmsCode(String phone, int type, BaseResultListener listener) {
        GetSmsCodeModel getSmsCodeModel = new GetSmsCodeModel(context) {
            @Override
            public void onGetSmsCodeResult(int result) {

            }
        };
        getSmsCodeModel.setEventDataListener(listener);
        // Both values go to the model unchanged; per the doc above, type 0 asks for a registration
        // code and 3 for a password-reset code.
        getSmsCodeModel.startGetSmsCode(phone, type);
    }

    /**
     * 验证手机和验证码是否匹配
     *
     * @param phone
     * @param smsCode
     * @param password
     * @param listener
     */
    public static void checkSmsCode(final String phone, final String smsCode, final String password,final BaseResultListener.DataListener listener) {
        SmsCodeCheckModel smsCodeCheckModel = new SmsCodeCheckModel(context) {
            @Override
            public void onCheckSmsCodeResult(int result, String key) {

            }
        };
        // The parameters are final because this anonymous listener and the nested one below
        // capture phone and password.
        smsCodeCheckModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A result of 0 counts as a passed check and starts registration; any other result
                // goes straight to the caller with null data and no registration is attempted.
                if (event.getResult() == 0) {
                    // 验证码校验成功后注册
                    RegisterRequest registerRequest = new RegisterRequest(context) {
                        @Override
                        public void onRegisterResult(int result) {

                        }
                    };
                    registerRequest.setEventDataListener(new EventDataListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            KeyResultEvent errorEvent = (KeyResultEvent) event;
                            // The event is cast to KeyResultEvent so that its key can be passed
                            // back as the data, the same as in register.
                            listener.onResultReturn(event, errorEvent.getKey());
                        }
                    });
                    // Registers by phone with a null email, the mirror of register, which passes a
                    // null phone.
                    registerRequest.startRegister(phone, null, password);
                } else {
                    // As on the success path, the listener is not null-checked, so a null listener
                    // fails here.
                    listener.onResultReturn(event, null);
                }
            }
        });
        // Starts only after the chaining listener is attached, so both the failure path and the
        // registration path are in place when a result arrives.
        smsCodeCheckModel.startCheckSmsCode(phone, smsCode);
    }

    /**
     * 获取邮箱验证码
     *
     * @param mail
     * @param type GET_CODE = 0
     *             FORGET_PASSWORD_GET_CODE = 3
     * @param listener
     */
    public static void getEmailCode(String mail, int type, BaseResultListener listener) {
        GetEmailCodeModel getEmailCodeModel = new GetEmailCodeModel(context) {
            @Override
            public void onGetEmailCodeResult(int result) {

            }
        };
        getEmailCodeModel.setEventDataListener(listener);
        // mail and type are forwarded as given; type uses the same codes as getSmsCode.
        getEmailCodeModel.startGetEmailCode(mail,type);
    }

    /**
     * 校验邮箱验证码
     *
     * @param code
     * @param mail
     * @param listener
     */
    public static void checkEmailCode(String code, String mail, BaseResultListener listener) {
        EmailCodeCheckModel emailCodeCheckModel = new EmailCodeCheckModel(context) {
            @Override
            public void onCheckEmailCodeResult(int result, String emailKey) {

            }
        };
        emailCodeCheckModel.setEventDataListener(listener);
        // The model takes mail before code, the reverse of this method's parameter order.
        emailCodeCheckModel.startCheckEmailCode(mail, code);
    }
}
