/*
 * Keeps store data in memory: the category menu, product lists keyed by category id, and a set of
 * products returned by searches. Each holder is created on its first write, and readers get null
 * until then. preload runs a StorePreload task through DelayInitDispatcher.
 */
package com.melmefen.xkchrome.sdk.repository;

import androidx.collection.ArraySet;

import com.melmefen.xkchrome.sdk.api.preload.StorePreload;
import com.melmefen.xkchrome.sdk.base.task.DelayInitDispatcher;
import com.melmefen.xkchrome.sdk.model.bean.CategoryBean;
import com.melmefen.xkchrome.sdk.model.bean.ProductBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class StoreRepository {
    private static volatile StoreRepository mInstance;
    private ArrayBlockingQueue<CategoryBean> mQueue;
    /**
     * Lists grow by appending, so a category keeps every product put for it.
     */
    private ConcurrentHashMap<Integer, List<ProductBean>> mMap;
    private Set<ProductBean> searchProductDataSet;

    public static StoreRepository getInstance() {
        if (mInstance == null) {
            synchronized (StoreRepository.class) {
                if (mInstance == null) {
                    mInstance = new StoreRepository();
                }
            }
        }
        return mInstance;
    }

    private StoreRepository() {
    }

    public void preload() {
        new DelayInitDispatcher()
                .addTask(new StorePreload())
                .start();
    }

    /**
     * 更新品类菜单
     */
    public void putCategoryBeans(List<CategoryBean> categoryDataList) {
        // Each list replaces the menu; the queue's capacity is the size of that list.
        mQueue = new ArrayBlockingQueue<>(Math.max(1, categoryDataList.size()));
        // addAll cannot exceed the capacity, which is at least the list size; max(1, …) is needed
        // because ArrayBlockingQueue rejects a capacity of zero.
        mQueue.addAll(categoryDataList);
    }

    /**
     * 获取品类菜单
     */
    public List<CategoryBean> getCategoryBeans() {
        if (mQueue != null) {
            return new ArrayList<>(mQueue);
        }
        return null;
    }


    /**
     * 更新单个产品列表
     */
    public void putProductDataList(int categoryId, List<ProductBean> productList) {
        if (mMap == null) {
            mMap = new ConcurrentHashMap<>();
        }
        // The first put copies the caller's list, and later puts append to it. For example,
        // put(5,[a,b]) then put(5,[c]) gives [a,b,c].
        List<ProductBean> productDataList = mMap.get(categoryId);
        if (productDataList == null) {
            productDataList = new ArrayList<>(productList);
        } else {
            productDataList.addAll(productList);
        }

        mMap.put(categoryId, productDataList);
    }

    public List<ProductBean> getProductDataList(int categoryId) {
        if (mMap != null) {
            // Returns the stored list itself, so a later put for the same id changes the list
            // already handed out.
            return mMap.get(categoryId);
        }
        return null;
    }

    /**
     * Scans every category; ConcurrentHashMap iteration order is unspecified, so for an id listed
     * under several categories, which match comes back is not defined.
     */
    public ProductBean getProductData(int productId) {
        if (mMap != null) {
            Iterator<Map.Entry<Integer, List<ProductBean>>> iterator = mMap.entrySet().iterator();
            while (iterator.hasNext()) {
                final List<ProductBean> dataList = iterator.next().getValue();
                for (ProductBean productData : dataList) {
                    if (productData.getProductId() == productId) {
                        return productData;
                    }
                }
            }
        }
        return null;
    }

    public void putSearchProductDataSet(List<ProductBean> productList) {
        if (searchProductDataSet == null) {
            searchProductDataSet = new ArraySet<>();
        }
        // ArraySet drops products equal to ones already held, and nothing here clears the set.
        searchProductDataSet.addAll(productList);
    }

    public ProductBean getSearchProductData(int productId) {
        if (searchProductDataSet == null) {
            return null;
        }
        for (ProductBean productBean : searchProductDataSet) {
            if (productBean.getProductId() == productId) {
                return productBean;
            }
        }
        return null;
    }
}
