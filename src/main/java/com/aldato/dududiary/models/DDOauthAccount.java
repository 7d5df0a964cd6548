/*
 * Describes a third-party login account. The provider type is fixed at construction, and the
 * provider's id, union id and access token are public fields. The nested AccountType enum holds
 * the provider code string, which both getType and toString return, and maps each constant to a
 * display-name string resource.
 */
package com.aldato.dududiary.models;

import android.content.Context;

import com.aldato.dududiary.R;

import java.io.Serializable;

public class DDOauthAccount implements Serializable {

    public AccountType oauthType;


    public String oauthId;
    public String unionId;
    public String accessToken;


    public DDOauthAccount(AccountType type) {
        this.oauthType = type;
    }

    public static enum AccountType implements Serializable {
        WEIBO("WEIBO"), WECHAT("WECHAT"), QQ("QQ");

        private final String mType;

        AccountType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }

        @Override
        public String toString() {
            return mType;
        }


        /**
         * Every constant has a case, so the default -1 is there only because the switch must
         * return on every path. getName passes this id to Resources.getString.
         */
        public int nameResId() {
            switch (this) {
                case QQ:
                    return R.string.account_qq;
                case WEIBO:
                    return R.string.account_weibo;
                case WECHAT:
                    return R.string.account_wechat;
                default:
                    return -1;
            }
        }

        public String getName(Context context) {
            return context.getResources().getString(this.nameResId());
        }

    }

}
