/*
 * Prepares caller maps for BaseApi before sending. getRequest URL-encodes values into a query
 * string appended to the URL. postRequest shows the optional non-cancelable dialog and posts the
 * values as a form, handing the dialog and callback to BaseApi so its onSuccess and onFailure
 * close it. compatiblePost URL-encodes the keys of an Object-valued map and posts without
 * registering a callback. All three drop entries with null values.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;

import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * get、post 封装
 */
public class SDKNetworkApi extends BaseApi {

    private Dialog dialog;
    private Context context;
    private SDKNetworkCallback mCallback;

    private LoggerU Logger;

    public SDKNetworkApi(Context context) {
        super(context);
    }

    public SDKNetworkApi(Context context, boolean isProgress) {
        super(context);
        if (isProgress) {
            this.dialog = new SDKProgressDialog(context);
            this.dialog.setCancelable(false);
        }
    }

    /**
     * 功能：get请求
     */
    public void getRequest(String url, HashMap<String, String> params, SDKNetworkCallback callback) {

        // Entries are joined with '&' in HashMap iteration order, which is unspecified.
        String query = "";

        HashMap<String, String> tempparams = new HashMap<>();
        for(Map.Entry entry : params.entrySet()){
            Object val = entry.getValue();
            if(val == null){
                continue;
            }
            String value = "";
            try{
                //encode值
                value = URLEncoder.encode(val.toString(),"utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
            if(query.isEmpty()){
                query = entry.getKey() + "=" + value;
            }else{
                query += "&"+entry.getKey() + "=" + value;
            }

            tempparams.put(entry.getKey()+"",value);
        }
        LoggerU.d("--get url-- "+url+"&"+ query);

        super.get(url+"&"+ query, callback);
    }

    /**
     * 功能：post请求
     */
    public void postRequest(String url, HashMap<String, String> params, SDKNetworkCallback callback) {
        this.mCallback = callback;
        try {
            // The dialog is shown here on the calling thread, before the request is queued.
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In this method the query string is only logged; the values are sent as form fields.
        String query = "";

        HashMap<String, String> tempparams = new HashMap<>();
        for(Map.Entry entry : params.entrySet()){
            Object val = entry.getValue();
            if(val == null){
                continue;
            }
            String value = "";
            try{
                // Values are not URL-encoded here; the form body built later takes them as plain
                // text.
                value = val.toString();
            }catch (Exception e){
                e.printStackTrace();
            }
            if(query.isEmpty()){
                query = entry.getKey() + "=" + value;
            }else{
                query += "&"+entry.getKey() + "=" + value;
            }

            tempparams.put(entry.getKey()+"",value);
        }
        LoggerU.d("--Request url-- "+url+"&"+ query);

        // Passing the dialog and callback lets BaseApi dismiss the dialog and route the reply when
        // the response arrives.
        super.post(url,tempparams, dialog, callback);
    }


    public void compatiblePost(String url, HashMap<String, Object> params) {
        HashMap<String, String> tempparams = new HashMap<>();
        for(Map.Entry<String , Object> entry : params.entrySet()){
            Object val = entry.getValue();
            if(val == null){
                continue;
            }
            try{
                //encode key
                String key = URLEncoder.encode(entry.getKey(),"UTF-8");
                String value = val.toString();
                tempparams.put(key, value);
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }

        // This overload sets no callback, so the reply goes to whatever callback an earlier
        // request on this instance registered with BaseApi.
        super.post(url, tempparams);
    }
}
