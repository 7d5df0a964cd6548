/*
 * Holds sign-up fields for a new user: email, password, phone, names, signup_token, and an avatar
 * as both a File and a URL string.
 */
package com.aldato.dududiary.models;

import java.io.File;

/**
 * 用于注册的User
 */
public class DDCreateUser {

    public String email;

    public String password;

    public String mobile_phone;

    public String first_name;

    public String last_name;

    public String full_name;

    public String signup_token;

    public File avatar;

    public String avatar_url;
}
