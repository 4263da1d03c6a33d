/*
 * Serializable account profile with login, contact and identity fields, a balance, timestamps, a
 * default course and per-subcourse scores. Ids, account and timestamps are read-only. Password,
 * contact and identity fields and the score list can be changed through setters.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String account;
    private String password;
    private String nickName;
    private String phone;
    private String qq;
    private String email;
    private String fullName;
    private String idCard;
    private String smalImageUrl;
    /**
     * Boxed, so it is null rather than 0.0 when no value was supplied.
     */
    private Double bagMoney;
    private String registTime;
    private String lastLoginTime;
    /**
     * Written out along with the user, so a non-null value must be of a Serializable class, or
     * writing the User throws NotSerializableException.
     */
    private Course defaultCourse;
    private List<UserColligationScore> userColligationScores;

    public Integer getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSmalImageUrl() {
        return smalImageUrl;
    }

    public Double getBagMoney() {
        return bagMoney;
    }

    public String getRegistTime() {
        return registTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public Course getDefaultCourse() {
        return defaultCourse;
    }

    public List<UserColligationScore> getUserColligationScores() {
        return userColligationScores;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up in
     * this user and are serialized with it.
     */
    public void setUserColligationScores(List<UserColligationScore> userColligationScores) {
        this.userColligationScores = userColligationScores;
    }
}
