/*
 * Fragments and activities share one reflective inflation routine. onCreateView inflates the
 * binding against the container without attaching it and returns its root as the fragment's view.
 * onViewCreated then calls init, so binding is already set when init reads it. BaseActivity calls
 * the same static method with its own class and no parent.
 */
package com.rallalio.mylibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fragment base: the view binding named by the type argument is the fragment's view, and init runs
 * once it is created.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    protected VB binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = inflateBinding(getClass(), inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected abstract void init();

    /** Inflates the view binding that a screen class names as its base class's type argument. */
    @SuppressWarnings("unchecked")
    static <VB> VB inflateBinding(Class<?> screen, LayoutInflater inflater, ViewGroup parent) {
        Type type = screen.getGenericSuperclass();
        // Walks up from the screen class until it reaches a base with type arguments. For
        // MainActivity the first step already gives BaseActivity<ActivityMainBinding>; a subclass
        // of MainActivity needs one more step. Such a base must exist somewhere up the chain.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with attach
            // false. The parent only supplies layout parameters, and the fragment manager adds the
            // returned root itself.
            return (VB) bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + bindingClass, e);
        }
    }
}
