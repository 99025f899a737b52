/*
 * Turns the raw text from a request into a typed result. The constructor reads the subclass's type
 * argument to build the parse type BaseBean<T>. onOriginalData parses the text, then on Platform's
 * executor passes resultData to success() when resultStatus holds, and otherwise passes an error
 * to error(). Transport failures also reach error() through the same executor.
 */
package com.melmefen.xkchrome.sdk.api.back;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melmefen.xkchrome.sdk.api.enity.BaseBean;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleEvent;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;
import com.melmefen.xkchrome.sdk.utils.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataConversionApiCallback<T> implements DataApiCallback<BaseBean<T>> {

    private final LifecycleProvider mLifecycleProvider;
    private Type mType;

    protected DataConversionApiCallback(LifecycleProvider lifecycleProvider) {
        mLifecycleProvider = lifecycleProvider;
        // For new DataConversionApiCallback<Foo>(provider) {} the superclass type is
        // DataConversionApiCallback<Foo>, so mType becomes BaseBean<Foo>. A subclass whose direct
        // superclass carries no type argument leaves mType null.
        Type genericSuperclass = getClass().getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (actualTypeArguments.length > 0) {
                mType = TypeToken.getParameterized(BaseBean.class, actualTypeArguments[0]).getType();
            }
        }
    }

    /**
     * With mType null the raw BaseBean class is used, so the payload type T is not passed to the
     * parser.
     */
    private Type getSuperRawType() {
        return mType != null ? mType : new TypeToken<BaseBean>() {
        }.getRawType();
    }

    @Override
    public void onOriginalData(String t) {
        // Parsing runs on the calling thread before the executor hop. A null parse result is
        // reported as a JsonSyntaxException carrying the raw text.
        BaseBean<T> baseBean = (BaseBean<T>) GsonUtil.gToBean(t, getSuperRawType());
        Platform.get().execute(() -> {
            // deliver only while the lifecycle is in its first state
            if (mLifecycleProvider.bindToLifecycle().ordinal() == LifecycleEvent.values()[0].ordinal())
                if (baseBean != null) {
                    if (baseBean.isResultStatus()) {
                        onSuccess(baseBean);
                    } else {
                        onFail(new TeamCircleGeneralThrowable(baseBean));
                    }
                } else {
                    onFail(new TeamCircleGeneralThrowable(new JsonSyntaxException(t)));
                }
        });
    }

    @Override
    public void onOriginalFail(TeamCircleGeneralThrowable throwable) {
        Platform.get().execute(() ->
                onFail(throwable));
    }

    private void onSuccess(BaseBean<T> bean) {
        success(bean.getResultData());
    }

    private void onFail(TeamCircleGeneralThrowable throwable) {
        error(throwable);
    }

    protected void error(TeamCircleGeneralThrowable throwable) {
    }

    protected abstract void success(T t);
}
