/*
 * Handles a pick from a list of map apps and launches driving directions in the chosen app, from
 * the fragment's current location to its target position. The dialog's which index selects an
 * AppInfoEntity from items, and that entry's package name decides which URI format is built. Both
 * routes read coordinates and labels straight from PositionMapviewFragment fields, so those fields
 * must be set before the chooser is shown. A package name that matches neither branch makes the
 * click do nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.draroren.loulilouwai.core.entity.AppInfoEntity;

import java.net.URISyntaxException;
import java.util.List;

class MapAppChooserListener implements DialogInterface.OnClickListener{
    final PositionMapviewFragment fragment;
    final List items;
    MapAppChooserListener(PositionMapviewFragment fragment,List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // items must hold AppInfoEntity objects in the same order as the dialog's rows; otherwise
        // the cast or the index lookup fails.
        if(((AppInfoEntity)this.items.get(which)).getPackageName().equals("com.baidu.BaiduMap")){
            try {
                // Intent.getIntent parses an intent: URI whose trailing #Intent section sets the
                // scheme and target package. A malformed string raises URISyntaxException, which
                // is only printed, so no activity starts.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "origin=latlng:"+this.fragment.currentLat+","+this.fragment.currentLng+"|name:"+this.fragment.myLocationText +
                         "&destination=latlng:"+this.fragment.targetLat+","+this.fragment.targetLng+"|name:"+this.fragment.positionName+
                 "&mode=driving&" +
                        "region="+this.fragment.region +
                        "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                Log.d(this.fragment.logTag,"intent://map/direction?" +
                        "origin=latlng:"+this.fragment.currentLat+","+this.fragment.currentLng+"|name:"+this.fragment.myLocationText +
                        "destination=latlng:"+this.fragment.targetLat+","+this.fragment.targetLng+"|name:"+this.fragment.positionName+
                        "&mode=driving&" +
                        "region="+this.fragment.region +
                        "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                this.fragment.startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else if(((AppInfoEntity)this.items.get(which)).getPackageName().equals("com.autonavi.minimap")){
            // The route URI carries the start and destination coordinates and names as query
            // parameters, with the remaining flags fixed as written.
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?"+
                    "sourceApplication=softname&" +
                    "slat="+this.fragment.currentLat+"&"+
                    "slon="+this.fragment.currentLng+"&"+
                    "sname="+this.fragment.myLocationText+"&"+
                    "dlat="+this.fragment.targetLat+"&" +
                    "dlon="+this.fragment.targetLng+"&"+
                    "dname="+this.fragment.positionName+"&"+
                    "dev=0&"+
                    "m=0&"+
                    "t=2&"+
                    "showType=1"));
            // Restricting the intent to this one package keeps other handlers of the scheme from
            // receiving it. If no matching activity exists, startActivity throws
            // ActivityNotFoundException.
            intent.setPackage("com.autonavi.minimap");
            this.fragment.startActivity(intent);
        }
    }
}
