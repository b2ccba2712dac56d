/*
 * Declares the cloud service endpoints as a Retrofit interface. Each call is a POST to a relative
 * path, takes its request headers from a caller-built map and its body as a JSON string or a bean,
 * and yields its result as an RxJava Single. The nested helper class fills in default body strings
 * for two of these calls, using a bit mask to choose which arguments keep their default.
 */
package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.BaseResponse;
import com.lenovo.smartframe.cloud.bean.DeleteDevice;
import com.lenovo.smartframe.cloud.bean.DeleteDeviceResponse;
import com.lenovo.smartframe.cloud.bean.DeviceListRequestBody;
import com.lenovo.smartframe.cloud.bean.DeviceListResponse;
import com.lenovo.smartframe.cloud.bean.FindChannels;
import com.lenovo.smartframe.cloud.bean.HistoryList;
import com.lenovo.smartframe.cloud.bean.ListRoomResponse;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceRequestBody;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;
import com.lenovo.smartframe.cloud.bean.SearchByLatLon;
import com.lenovo.smartframe.cloud.bean.SearchByLatLonResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Headers are not fixed here, so every caller builds the header map again for each call. The
 * Single emits the decoded response once, or signals the failure as its error.
 */
public interface CloudApi {
//    update settings
    @POST("device/settings/update")
    Single<BaseResponse> updateSettings(@HeaderMap Map<String, String> headerMap, @Body String params);

//    update room
    @POST("device/room/update")
    Single<BaseResponse> updateRoom(@HeaderMap Map<String, String> headerMap, @Body String params);

//    delete room
    @POST("device/room/delete")
    Single<BaseResponse> deleteRoom(@HeaderMap Map<String, String> headerMap, @Body String params);

//    add room
    @POST("device/room/add")
    Single<BaseResponse> addRoom(@HeaderMap Map<String, String> headerMap, @Body String params);

    //    rooms by deviceuid
    @POST("device/room/list-and-sub")
    Single<ListRoomResponse> listRooms(@HeaderMap Map<String, String> headerMap, @Body String params);

//    delete device
    @POST("device/delete")
    Single<DeleteDeviceResponse> deleteDevice(@HeaderMap Map<String, String> headerMap, @Body DeleteDevice params);

//    Device list
    @POST("device/list")
    Single<DeviceListResponse> listDevices(@HeaderMap Map<String, String> headerMap, @Body DeviceListRequestBody params);

//    register device
    @POST("device/register/v2")
    Single<RegisterDeviceResponse> registerDevice(@HeaderMap Map<String, String> headerMap, @Body RegisterDeviceRequestBody params);

//    search by latlon
    @POST("device/locationLatLng")
    Single<SearchByLatLonResponse> searchByLatLon(@HeaderMap Map<String, String> headerMap, @Body SearchByLatLon params);
    //    update device preferences (name and ordering)
    @POST("device/update")
    Single<DeleteDeviceResponse> updateDevice(@HeaderMap Map<String, String> headerMap, @Body String params);

    //    Historylist
    @POST("device/historyList")
    Single<HistoryList> getHistoryList(@HeaderMap Map<String,String> headerMap,@Body String params);

    //    Reset
    @POST("device/reset")
    Single<DeleteDeviceResponse> resetDevice(@HeaderMap Map<String, String> headerMap, @Body DeleteDevice params);



    //    find channels
    @POST("device/channel/find")
    public Single<FindChannels> findChannels(@HeaderMap Map<String, String> headerMap, @Body String params);


    //    Updatechannel
    @POST("device/channel/update")
    Single<BaseResponse> updateChannel(@HeaderMap Map<String, String> headerMap, @Body String params);

//  Save channel
    @POST("device/channel/save")
    public Single<BaseResponse> saveChannel(@HeaderMap Map<String, String> headerMap, @Body String params);

//  Get ssl certificate
    @POST("device/get-ssl-certificate")
    Single<ResponseBody> getSslCertificate(@HeaderMap Map<String, String> headerMap, @Body String params);

    //    member index
    @POST("member/index")
    public Single<BaseResponse> getMemberIndex(@HeaderMap Map<String,String> headerMap, @Body String params);

    /**
     * Static helpers that call the interface with a default body when the mask marks the body
     * argument as left out. The header map is always passed on as given.
     */
    final class CloudApiDefaults {
        /**
         * The value 2 in mask stands for the params argument, and the trailing object must be
         * null. Example: with mask 2, any params is replaced by the DEVICE group filter JSON; with
         * mask 0, params goes through as passed.
         */
        public static Single getHistoryList(CloudApi api, Map map, String params, int mask, Object obj) {
            // A non-null marker means a call through a supertype, which these helpers refuse by
            // throwing.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: historyList");
            }
            if ((mask & 2) != 0) {
                params = "{\"deviceGroupName\":\"DEVICE\"}";
            }
            return api.getHistoryList(map, params);
        }


        /**
         * Same scheme as getHistoryList, with an empty JSON object as the default body. Other mask
         * bits, such as 1, have no effect.
         */
        public static Single getMemberIndex(CloudApi api, Map map, String params, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: member");
            }
            if ((mask & 2) != 0) {
                params = "{}";
            }
            return api.getMemberIndex(map, params);
        }
    }

}
