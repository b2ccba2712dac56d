package com.quaneto.googleapi.collage;

import com.quaneto.googleapi.favorite.bean.BaseResponse;
import com.quaneto.googleapi.favorite.bean.DeleteFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteResponse;

import h.a.n;

import java.util.Map;

import l.z.j_2;
import l.z.l_2;
import l.z.o;
import l.z.r;

import okhttp3.RequestBody;

/**
 * All three paths resolve against the base URL given to the builder in FavoriteClient. addFavorite
 * takes per-part bodies built by submitFavorite, and the others take one request object.
 */
public interface FavoriteAPI {
    @l_2
    @o("media/favorite/add")
    n<BaseResponse> addFavorite(@j_2 Map<String, String> headers, @r Map<String, RequestBody> body);

    @o("media/favorite/delete")
    n<BaseResponse> deleteFavorite(@j_2 Map<String, String> headers, @l.z.a DeleteFavoriteRequest body);

    @o("media/favorite/list")
    n<ListFavoriteResponse> listFavorites(@j_2 Map<String, String> headers, @l.z.a ListFavoriteRequest body);
}
