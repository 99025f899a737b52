/*
 * Runs as a delayed preload task that fetches the store categories, saves them in StoreRepository,
 * and then requests the first product page of each category. Product lists reach the repository
 * from inside the nested callbacks, one category at a time, as each response comes back.
 */
package com.melmefen.xkchrome.sdk.api.preload;

import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.base.task.DelayPreloadRunnable;
import com.melmefen.xkchrome.sdk.model.bean.CategoryBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;
import com.melmefen.xkchrome.sdk.repository.StoreRepository;

import java.util.List;

public class StorePreload extends DelayPreloadRunnable {

    @Override
    public void run() {
        //加载栏目
        ApiHelperImpl.getInstance().getCategories(new DataConversionApiCallback<List<CategoryBean>>(this) {
            @Override
            protected void success(List<CategoryBean> categoryBeans) {
                // A null or empty category list stores nothing and starts no product requests.
                if (categoryBeans != null && categoryBeans.size() > 0) {
                    StoreRepository.getInstance().putCategoryBeans(categoryBeans);
                    for (CategoryBean categoryBean : categoryBeans) {
                        //遍历栏目去加载商品
                        ApiHelperImpl.getInstance().getProducts(categoryBean.getCategoryId(), 1, "", new DataConversionApiCallback<List<ProductBean>>(StorePreload.this) {
                            @Override
                            protected void success(List<ProductBean> data) {
                                // A page counts as the end when it holds fewer than 10 items. For
                                // example, 7 products give isEnd true and are stored under that
                                // category id, while exactly 10 give false and nothing is stored.
                                boolean isEnd = data.size() < 10;
                                if (isEnd) {
                                    StoreRepository.getInstance().putProductDataList(categoryBean.getCategoryId(), data);
                                }
                            }
                        });
                    }
                }

            }
        });
    }
}
