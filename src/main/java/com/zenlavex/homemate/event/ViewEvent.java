/*
 * Serializable event with public fields for load type, uid, result and table names; its
 * constructors chain, each adding one field to the previous one.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;
import java.util.List;

public class ViewEvent implements Serializable{
    public int loadDataType;
    public String uid;
    public int result;
    public List<String> tableNames;
    public ViewEvent(){
    }

    public ViewEvent(int loadDataType, String uid, int result){
        this(uid,result);
        this.loadDataType=loadDataType;
    }

    /**
     * The argument order differs from the three-argument form because uid comes first here: for
     * example ("u1", 2, names, 0) sets uid u1, loadDataType 2 and result 0.
     */
    public ViewEvent(String uid, int loadDataType, List<String> tableNames, int result){
        this(loadDataType, uid, result);
        this.tableNames = tableNames;
    }

    public ViewEvent(String uid, int result){
        this.uid=uid;
        this.result=result;
    }

    @Override
    public String toString() {
        return "ViewEvent{" +
                "loadDataType=" + loadDataType +
                ", uid='" + uid + '\'' +
                ", result=" + result +
                '}';
    }
}
