package com.galdeza.libs.util.data.okhttpUtil.callback;

import com.galdeza.libs.util.ReflectionUtils;
import com.galdeza.libs.util.model.BaseData;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Parses the response body into T, the type argument given by the subclass: String as is, or a
 * {@link BaseData} subclass filled from the JSON body by {@link ReflectionUtils}. A failed status,
 * or a T that cannot be worked out from the subclass declaration, is reported to onError.
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, Exception e) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("request failed , reponse's code is : " + response.code());
        }
        String body = response.body() == null ? "" : response.body().string();
        Class<?> type = resolveType();
        if (type == String.class) {
            return (T) body;
        }
        Object result = type.newInstance();
        ReflectionUtils.analytical(body, result);
        return (T) result;
    }

    /**
     * Follows the subclass chain down from GenericsCallback and resolves its type variable through
     * each declared superclass. A raw superclass leaves it unresolved.
     */
    private Class<?> resolveType() {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = getClass(); c != null && c != GenericsCallback.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Type target = GenericsCallback.class.getTypeParameters()[0];
        for (Class<?> c : chain) {
            if (!(target instanceof TypeVariable)) {
                break;
            }
            Type sup = c.getGenericSuperclass();
            if (!(sup instanceof ParameterizedType)) {
                target = null;
                break;
            }
            ParameterizedType pt = (ParameterizedType) sup;
            TypeVariable<?>[] vars = ((Class<?>) pt.getRawType()).getTypeParameters();
            for (int i = 0; i < vars.length; i++) {
                if (vars[i].equals(target)) {
                    target = pt.getActualTypeArguments()[i];
                    break;
                }
            }
        }
        if (target instanceof ParameterizedType) {
            target = ((ParameterizedType) target).getRawType();
        }
        if (target instanceof Class && (target == String.class || BaseData.class.isAssignableFrom((Class<?>) target))) {
            return (Class<?>) target;
        }
        throw new IllegalStateException("cannot resolve the response type of " + getClass().getName());
    }
}
