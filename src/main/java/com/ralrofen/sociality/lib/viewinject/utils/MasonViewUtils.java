/*
 * Injects views and click handlers into an object by reflection, reading annotations instead of
 * calling findViewById. inject walks the handler's class and its superclasses up to the first
 * android. or java. class. It resolves each id name through the app's resources and searches for
 * it under the given root, or first finds a named parent view and searches under that. A map local
 * to one inject call records each lookup by id name and parent id for reuse within the call. Found
 * views get their field set, a click listener, or item-click handling for AdapterView and
 * RecyclerView.
 */
package com.ralrofen.sociality.lib.viewinject.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;
import com.ralrofen.sociality.lib.viewinject.view.ViewInjectInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds @BindViewById fields and @OnClickEvent / @OnItemClickEvent methods by resource name.
 * Ids that don't resolve or views that aren't in the root are skipped, since layout variants
 * share code.
 */
public class MasonViewUtils {
    /**
     * Built on the application context and replaced when a caller's application context differs,
     * so the singleton keeps no activity alive.
     */
    private static MasonViewUtils instance;
    private final Context context;

    private MasonViewUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads cannot each build an instance at the same time.
     */
    public static synchronized MasonViewUtils getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MasonViewUtils(context);
        }
        return instance;
    }

    public void inject(final Object handler, View root) {
        Map<ViewInjectInfo, View> found = new HashMap<>();
        // Subclass members are handled before inherited ones. The walk stops at framework classes,
        // so their fields and methods are never scanned.
        for (Class<?> clazz = handler.getClass(); clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindViewById bind = field.getAnnotation(BindViewById.class);
                if (bind == null) {
                    continue;
                }
                View view = findView(root, bind.id(), bind.parentId(), found);
                // A view that is not found leaves the field as it was.
                if (view != null) {
                    try {
                        // setAccessible lets private fields be set; an access failure is rethrown
                        // unchecked.
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                OnItemClickEvent itemClick = method.getAnnotation(OnItemClickEvent.class);
                // A method with both annotations is treated as a click handler only: its ids come
                // from OnClickEvent and no item-click handling is added.
                if (click == null && itemClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (String id : click != null ? click.ids() : itemClick.ids()) {
                    View view = findView(root, id, "", found);
                    if (view == null) {
                        continue;
                    }
                    if (click != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The method is called with the clicked view as its only argument,
                                // so it must take exactly one View-compatible parameter or invoke
                                // fails.
                                invoke(method, handler, v);
                            }
                        });
                    } else {
                        bindItemClick(view, method, handler);
                    }
                }
            }
        }
    }

    private void bindItemClick(View view, final Method method, final Object handler) {
        // Views of any other type get no item-click handling and no error.
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Arguments follow AdapterView.OnItemClickListener: parent, item view,
                    // position, row id.
                    invoke(method, handler, parent, v, position, id);
                }
            });
        } else if (view instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) view;
            // RecyclerView has no item-click listener, so single taps are detected by a
            // GestureDetector fed from the touch stream.
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) {
                        return false;
                    }
                    int position = recyclerView.getChildAdapterPosition(child);
                    // The parent argument is null here, unlike the AdapterView case. The id is the
                    // adapter's stable id, or RecyclerView.NO_ID when the adapter has no stable
                    // ids.
                    invoke(method, handler, null, child, position, recyclerView.getChildItemId(child));
                    return true;
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    detector.onTouchEvent(e);
                    // Returning false never claims the gesture, so scrolling and the children's
                    // own clicks still work; the detector only watches.
                    return false;
                }
            });
        }
    }

    private View findView(View root, String idName, String parentId, Map<ViewInjectInfo, View> found) {
        ViewInjectInfo key = new ViewInjectInfo();
        key.value = idName;
        key.parentId = parentId;
        if (found.containsKey(key)) {
            return found.get(key);
        }
        View parent = root;
        // A non-empty parentId is resolved first, recursively and through the same map, and the id
        // is then searched only inside that parent.
        if (parentId.length() > 0) {
            parent = findView(root, parentId, "", found);
        }
        // getIdentifier returns 0 for an unknown name. That, like a missing parent, gives null
        // rather than an error.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        View view = parent == null || id == 0 ? null : parent.findViewById(id);
        // Null results are stored as well as found views.
        found.put(key, view);
        return view;
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static void invoke(Method method, Object handler, Object... args) {
        try {
            // Exceptions thrown by the handler arrive wrapped in InvocationTargetException and,
            // like argument mismatches, are rethrown as IllegalStateException.
            method.invoke(handler, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
