/*
 * Reports a view of a dynamic post to the server at most once per process for each id, by
 * recording ids in a set on the shared singleton. An id is removed again when its report fails, so
 * a later call retries it.
 */
package com.jalrevex.xb.manager;

import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.http.Api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 动态浏览上报：同一条动态在本次运行中只上报一次
 */
public class DynamicManager {

    private final Set<Integer> viewedIds = new HashSet<>();

    private static class DynamicManagerHolder {
        private static final DynamicManager INSTANCE = new DynamicManager();
    }

    public static DynamicManager getInstance() {
        return DynamicManagerHolder.INSTANCE;
    }

    private DynamicManager() {
    }

    public void viewDynamic(final int id) {
        // add returns false for an id already present. A second viewDynamic(7) therefore returns
        // here without a request, even while the first request is still in flight.
        if (!viewedIds.add(id)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        Api.sDefaultService.viewDynamic(map)
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // 失败的下次还可以再报
                        viewedIds.remove(id);
                    }
                });
    }
}
