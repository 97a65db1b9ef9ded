/*
 * Serializable message for the main screen, built through one of six constructors, each of which
 * fills only its own field and leaves the rest at their defaults of 0, false or null. A receiver
 * tells the kinds apart by which getter returns a non-default value. The int and LoadDataEvent
 * forms set mainActionType (the latter always to 2), and the two-argument form sets the tab
 * fields. The others carry a Login365Event, a gateway uid to sync, or the login-screen flag. Only
 * mainActionType, bottomTabType and showFirstTab have setters; every other field is fixed at
 * construction.
 */
package com.zenlavex.homemate.model.main;

import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;

import java.io.Serializable;

public class MainEvent implements Serializable {
    /**
     * 主界面动作类型，加载数据时为2
     */
    private int mainActionType;
    /**
     * 点击的底部tab的类型
     */
    private int bottomTabType;

    private boolean showFirstTab = false;
    private boolean toLoginActivity;
    /**
     * Java serialization of this event succeeds only if the held Login365Event and LoadDataEvent,
     * when non-null, are themselves serializable.
     */
    private Login365Event login365Event;
    //最初加载。
    private LoadDataEvent mLoadDataEvent;
    //需要同步重要数据。
    private String loadImportantDataUid;

    public MainEvent(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    //底部tab点击事件
    public MainEvent(int bottomTabType, boolean showFirstTab) {
        this.bottomTabType = bottomTabType;
        this.showFirstTab = showFirstTab;
    }

    public MainEvent(Login365Event login365Event) {
        this.login365Event = login365Event;
    }

    /**
     * 最初加载。
     */
    public MainEvent(LoadDataEvent loadDataEvent) {
        mainActionType = 2;
        mLoadDataEvent = loadDataEvent;
    }

    /**
     * 需要同步某个网关的重要数据。
     */
    public MainEvent(String loadImportantDataUid) {
        this.loadImportantDataUid = loadImportantDataUid;
    }

    public MainEvent(boolean toLoginActivity) {
        this.toLoginActivity = toLoginActivity;
    }

    public int getBottomTabType() {
        return bottomTabType;
    }

    public LoadDataEvent getLoadDataEvent() {
        return mLoadDataEvent;
    }

    public String getLoadImportantDataUid() {
        return loadImportantDataUid;
    }

    public Login365Event getLogin365Event() {
        return login365Event;
    }

    public int getMainActionType() {
        return mainActionType;
    }

    public boolean getShowFirstTab() {
        return showFirstTab;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }

    public void setBottomTabType(int bottomTabType) {
        this.bottomTabType = bottomTabType;
    }

    public void setMainActionType(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    public void setShowFirstTab(boolean showFirstTab) {
        this.showFirstTab = showFirstTab;
    }

    @Override
    public String toString() {
        // Quotes only the uid string field; the nested events print through their own toString, or
        // as null.
        return "MainEvent{" +
                "mainActionType=" + mainActionType +
                ", bottomTabType=" + bottomTabType +
                ", showFirstTab=" + showFirstTab +
                ", toLoginActivity=" + toLoginActivity +
                ", login365Event=" + login365Event +
                ", mLoadDataEvent=" + mLoadDataEvent +
                ", loadImportantDataUid='" + loadImportantDataUid + '\'' +
                '}';
    }
}
