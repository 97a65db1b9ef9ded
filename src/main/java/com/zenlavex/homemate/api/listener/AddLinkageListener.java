package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * 创建联动监听
 *
 */
public interface AddLinkageListener {
    /**
     * 创建联动结果返回
     *
     * @param event           BaseEvent
     * @param linkages        List<Linkage>
     * @param linkageConditions    List<LinkageCondition>
     * @param linkageActions   List<LinkageAction>
     * @param countdowns      List<Countdown>
     * @param timers          List<Timer>
     * @param scenePlans      List<ScenePlan>
     */
    void onResultReturn(BaseEvent event, List linkages, List linkageConditions,
                        List linkageActions, List countdowns, List timers, List scenePlans);
}
