/*
 * Hands out scene item numbers from a shared counter, classifies scene types, and orders scene
 * lists by their on/off flag.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Scene;

import java.util.ArrayList;
import java.util.List;

 /**
  * 场景工具类
  */
 public class LibSceneTool {
     private static final String LOCK = "ObtainItemIdLock";
     private static volatile int sItemId = 1;

     /**
      * 获取场景项目编号(itemId)
      *
      * @return
      */
     public static int getItemId() {
         // The increment and the read happen under one lock, so two threads never receive the same
         // number. The first call returns 2.
         synchronized (LOCK) {
             sItemId = sItemId + 1;
             return sItemId;
         }
     }

     /**
      * 是否系统场景
      *
      * @param sceneType 场景类型
      * @return
      */
     public static boolean isSystemScene(int sceneType) {
         return sceneType == 0 || sceneType == 1;
     }

     /**
      * 对场景进行排序。onOffFlag为1的场景排前，为0的场景其次，其余场景列后
      *
      * @param list 未排序前的场景
      * @return 排序后的场景
      */
     public static List<Scene> sortScenes(List<Scene> list) {
         List<Scene> sortList = new ArrayList<>();
         if (list != null && !list.isEmpty()){
             Scene onScene = null;
             Scene offScene = null;
             List<Scene> lampScenes=new ArrayList<>();
             // Only one scene each for flag 1 and flag 0 is kept; if several share a flag, the
             // last one wins. For example, flags [2, 1, 0, 1, 3] give the second flag-1 scene,
             // then the flag-0 scene, then the flag-2 and flag-3 scenes.
             for (Scene scene : list) {
                 int onFflag = scene.getOnOffFlag();
                 if (onFflag == 1) {
                     onScene = scene;
                 } else if (onFflag == 0) {
                     offScene = scene;
                 } else {
                     lampScenes.add(scene);
                 }

             }
             sortList = new ArrayList<>();
             if (onScene != null) {
                 sortList.add(onScene);
             }
             if (offScene != null) {
                 sortList.add(offScene);
             }
             sortList.addAll(lampScenes);
         }
         return sortList;
     }
 }
