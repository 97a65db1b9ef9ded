/*
 * Helpers for linkages, scenes and security setups that read bound data through DAO objects
 * created on each call. Each reduces that data to a small integer code or an ordered list of
 * device types. Condition and sensor lookups fetch a linkage's conditions, resolve each
 * condition's device and branch on its device type. The scene and linkage lists sort the keys of a
 * key-to-weight map by weight, using ByValueComparator. The remaining methods are plain checks on
 * a condition list or a scene type.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

 /**
  * 智能场景工具类
  */
 public class LibIntelligentSceneTool {
     private static final String LOCK = LibIntelligentSceneTool.class.getSimpleName();

     /**
      * 过滤场景
      * @param scenes
      * @return
      */
     public static List<Scene> filterScenes(List<Scene> scenes) {
         // Returns a new list that holds every input scene in input order. Null or empty input
         // gives an empty list, never null.
         List<Scene> checkedList = new ArrayList<Scene>();
         if (scenes != null && !scenes.isEmpty()) {
             List<Scene> lampScenes = new ArrayList<>();
             for (Scene scene : scenes) {
                 int onFflag = scene.getOnOffFlag();
                 lampScenes.add(scene);
             }
             checkedList = new ArrayList<>();
             checkedList.addAll(lampScenes);
         }
         return checkedList;
     }

     /**
      * 获取条件类型
      * @param linkage
      * @return
      */
     public static int getConditionType(Linkage linkage) {
         // This default is returned in several cases: the linkage is null, it has no conditions,
         // none of its conditions has linkageType 0, or that condition's device is missing or of
         // an unlisted type.
         int conditionType = 6;
         if (linkage != null) {
             LinkageConditionDao linkageConditionDao = new LinkageConditionDao();
             List<LinkageCondition> linkageConditions = linkageConditionDao.getConditions(linkage.getUid(), linkage.getLinkageId());
             if (linkageConditions != null && linkageConditions.size() > 0) {
                 DeviceDao deviceDao = new DeviceDao();
                 // 只取第一个设备条件作判断
                 for (LinkageCondition condition : linkageConditions) {
                     int linkageType = condition.getLinkageType();
                     int statusType = condition.getStatusType();
                     int value = condition.getValue();
                     if (linkageType != 0) {
                         continue;
                     }
                     // 联动条件类型"0"，表示设备
                     Device device = deviceDao.getDeviceByDeviceId(condition.getDeviceId());
                     if (device == null) {
                         return conditionType;
                     }
                     int deviceType = device.getDeviceType();
                     // Type 21 gives 1 only when value is 0 and otherwise keeps 6. Types 46 to 49
                     // give 4 for value 0 and 3 for any other value. Type 26 gives 5, 22 gives 8
                     // and 23 gives 7. For example, a type 47 device with value 1 yields 3.
                     if (deviceType == 21) {
                         if (value == 0) {
                             conditionType = 1;
                         }
                     } else if (deviceType == 46
                             || deviceType == 47
                             || deviceType == 48
                             || deviceType == 49) {
                         if (value == 0) {
                             conditionType = 4;
                         } else {
                             conditionType = 3;
                         }
                     } else if (deviceType == 26) {
                         conditionType = 5;
                     } else if (deviceType == 22) {
                         conditionType = 8;
                     } else if (deviceType == 23) {
                         conditionType = 7;
                     }
                     break;
                 }
             }
         }
         return conditionType;
     }

     /**
      * 获取设备类型列表
      * @param linkage
      * @return
      */
     public static List<Integer> getDeviceTypeList(Linkage linkage) {
         List<Integer> keys;
         // A null linkage or a linkageId of "-1" skips the database and returns the single key 1.
         if (linkage == null || "-1".equals(linkage.getLinkageId())) {
             keys = new ArrayList<>();
             keys.add(1);
         } else {
             LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
             HashMap<Integer, Integer> map = linkageOutputDao.getDeviceDelayTimeMap(linkage.getLinkageId());
             // Keys are ordered by ascending map value, so {5=300, 2=100, 9=200} gives [2, 9, 5].
             // Keys with equal values keep their keySet order, because Collections.sort is stable.
             ByValueComparator comparator = new ByValueComparator(map);
             keys = new ArrayList<>(map.keySet());
             Collections.sort(keys, comparator);
         }
         return keys;
     }

     /**
      * 获取设备类型列表
      * @param scene
      * @return
      */
     public static List<Integer> getDeviceTypeList(Scene scene) {
         List<Integer> keys;
         // A null scene or a sceneNo of "-1" returns the fixed order 1, 6, 5 without reading the
         // database.
         if (scene == null || "-1".equals(scene.getSceneNo())) {
             keys = new ArrayList<>();
             keys.add(1);
             keys.add(6);
             keys.add(5);
         } else {
             SceneBindDao sceneBindDao = new SceneBindDao();
             HashMap<Integer, Integer> map;
             // Scenes with onOffFlag 0 or 1 take weights from getZigbeeLampWeights for the scene's
             // uid. Any other flag reads the order weights for this sceneNo.
             if (scene.getOnOffFlag() == 0 || scene.getOnOffFlag() == 1) {
                 map = sceneBindDao.getZigbeeLampWeights(scene.getUid());
             } else {
                 map = sceneBindDao.getOrderWeightsBySceneNo(scene.getSceneNo());
             }
             ByValueComparator comparator = new ByValueComparator(map);
             keys = new ArrayList<>(map.keySet());
             Collections.sort(keys, comparator);
         }
         return keys;
     }

     /**
      * 获取传感器设备类型列表
      * @param security
      * @return
      */
     public static List<Integer> getSensorDeviceTypeList(Security security) {
         // Collects the distinct device types of the devices behind the security's conditions, in
         // first-seen order. Conditions whose device is not found are skipped.
         List<Integer> list = new ArrayList<>();
         LinkageConditionDao linkageConditionDao = new LinkageConditionDao();
         DeviceDao deviceDao = new DeviceDao();
         List<Device> deviceList = new ArrayList<>();
         List<LinkageCondition> linkageConditions;
         linkageConditions = linkageConditionDao.getConditions(security.getUid(), security.getSecurityId());
         if (!linkageConditions.isEmpty()) {
             for (LinkageCondition condition : linkageConditions) {
                 Device device = deviceDao.getDeviceByDeviceId(condition.getDeviceId());
                 if (device != null) {
                     // Types 46 to 49 count as one group: once any of them is in the list, later
                     // devices of that group are skipped. Type 26 is never added when secType is
                     // 0. For example, devices typed 47, 46, 26, 55, 47 with secType 0 give [47,
                     // 55].
                     int deviceType = device.getDeviceType();
                     // 每种类型只添加一次，46~49 视为同一类
                     if (!list.contains(deviceType) && (!list.contains(46) ||
                             (deviceType != 46 && deviceType != 47
                                     && deviceType != 48
                                     && deviceType != 49))
                             && (!list.contains(47) ||
                             (deviceType != 46 && deviceType != 47
                                     && deviceType != 48
                                     && deviceType != 49))
                             && (!list.contains(48) ||
                             (deviceType != 46 && deviceType != 47
                                     && deviceType != 48
                                     && deviceType != 49))
                             && (!list.contains(49) ||
                             (deviceType != 46 && deviceType != 47
                                     && deviceType != 48
                                     && deviceType != 49))
                             && !(security.getSecType() == 0 && deviceType == 26)) {
                         list.add(deviceType);
                     }

                 }
             }
         }
         return list;
     }

     /**
      * 获取传感器设备类型列表
      * @param familyId 家庭Id
      * @return
      */
     public static List<Integer> getSensorDeviceTypeList(String familyId) {
         // Each type is probed with a separate DAO query, and the result is always built in the
         // order 26, 46, 27, 55, 54.
         List<Integer> list = new ArrayList<>();
         DeviceDao deviceDao = new DeviceDao();
         boolean emergencyButton = deviceDao.hasDeviceOfType(familyId, 26);
         // A device of type 46, 47, 48 or 49 is reported as 46 alone.
         boolean doorSensor = deviceDao.hasDeviceOfType(familyId,
                 46) || deviceDao.hasDeviceOfType(familyId, 47) || deviceDao.hasDeviceOfType(familyId,
                 48) || deviceDao.hasDeviceOfType(familyId,
                 49);
         boolean hasType27 = deviceDao.hasDeviceOfType(familyId, 27);
         boolean humiture = deviceDao.hasDeviceOfType(familyId, 55);
         boolean temperature = deviceDao.hasDeviceOfType(familyId, 25);
         boolean energy = deviceDao.hasDeviceOfType(familyId, 54);
         if (emergencyButton) {
             list.add(26);
         }
         if (doorSensor) {
             list.add(46);
         }
         if (hasType27) {
             list.add(27);
         }
         // A device of type 25 or 55 is reported as 55, so a family holding types 48 and 25 yields
         // [46, 55].
         if (humiture || temperature) {
             list.add(55);
         }
         if (energy) {
             list.add(54);
         }
         return list;
     }

     /**
      * 是否新联动
      *
      * @param list 条件列表
      * @return
      */
     public static boolean isNewCondition(List<LinkageCondition> list) {
         boolean isNewCondition = false;
         if (list != null && !list.isEmpty()) {
             // Only the first condition is checked: the list counts as new when that condition's
             // id is empty by StringUtil.isEmpty. A null or empty list gives false.
             isNewCondition = StringUtil.isEmpty(list.get(0).getLinkageConditionId());
         }
         return isNewCondition;
     }

     /**
      * 是否系统场景
      *
      * @param sceneType 场景类型
      * @return
      */
     public static boolean isSystemScene(int sceneType) {
         // Types 0 and 1 are system scenes; every other value is not.
         return sceneType == 0 || sceneType == 1;
     }

     /**
      * Orders map keys by their Integer values in the wrapped map, smallest first. It keeps a
      * reference to the map, so later changes to the map change the ordering.
      */
     static class ByValueComparator implements Comparator {
         HashMap base_map;

         public ByValueComparator(HashMap base_map) {
             this.base_map = base_map;
         }

         @Override
         public int compare(Object o1, Object o2) {
             // Entry point for the raw Comparator. Both arguments must be Integer keys, or the
             // cast throws ClassCastException.
             return compare((Integer) o1, (Integer) o2);
         }

         public int compare(Integer key1, Integer key2) {
             // A key that is absent from the map compares equal to every other key.
             if (!base_map.containsKey(key1) || !base_map.containsKey(key2)) {
                 return 0;
             }
             if ((Integer) base_map.get(key1) < (Integer) base_map.get(key2)) {
                 return -1;
             } else if (((Integer) base_map.get(key1)).equals(base_map.get(key2))) {
                 return 0;
             } else {
                 return 1;
             }
         }
     }
 }
