/*
 * Carries the outcome of renaming an infrared code: both ids the caller passed, irId and kkIrId,
 * next to the base cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 修改红外码名称的结果
 */
public class ModifyIrKeyEvent extends BaseEvent {
    private String irId;
    private String kkIrId;

    public ModifyIrKeyEvent(int cmd, int serial, int result, String irId, String kkIrId) {
        super(cmd, serial, result);
        this.irId = irId;
        this.kkIrId = kkIrId;
    }

    public String getIrId() {
        return irId;
    }

    public String getKkIrId() {
        return kkIrId;
    }
}
