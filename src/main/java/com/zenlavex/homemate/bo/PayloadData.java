package com.zenlavex.homemate.bo;

/**
 * 门锁属性报告的payload，即一条开锁记录
 */
public class PayloadData extends DoorLockRecordData {
}
