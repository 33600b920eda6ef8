package com.rallalio.mylibrary.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Inflates the view binding that a screen class names as its base class's type argument. */
final class BindingUtil {
    private BindingUtil() {
    }

    @SuppressWarnings("unchecked")
    static <VB> VB inflate(Class<?> screen, LayoutInflater inflater, ViewGroup parent) {
        Type type = screen.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return (VB) bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + bindingClass, e);
        }
    }
}
