/*
 * Edits a second-level bill type handed in through the intent: the user picks one of their
 * existing bill entries as a template for icon and category, picks a colour from a palette and
 * enters a name of at most four characters. onCreate builds the views from the passed type, then
 * loads the user's bills asynchronously and reloads them whenever a BooksChangeEvent reports a
 * change. The two adapters share the selected colour, so each palette tap is pushed into the bill
 * grid and the preview icon. Saving builds a BillType that keeps the edited type's id, writes it
 * through the user bill service, and returns a UserBill to the caller with RESULT_OK.
 */
package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import rx.Subscriber;
import rx.functions.Action1;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ColorPickerAdapter;
import com.lormevio.accounting.adapter.UserBillAdapter;
import com.lormevio.accounting.adapter.ViewFinder;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.event.BooksChangeEvent;
import com.lormevio.accounting.exception.UserBillExistsException;
import com.lormevio.accounting.service.AppServiceManager;
import com.lormevio.accounting.ui.JZImageView;

import java.util.List;

/**
 * 添加自定义的二级类型或编辑已有的二级类型
 */
public class AddCustomUserBillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the BillType extra; createIntent writes it and onCreate reads it back.
     */
    private static final String PARAM_BILL_TYPE_EXTRA = "PARAM_BILL_TYPE";
    /**
     * Callers read the saved UserBill, or the already existing one, from the result intent under
     * this key.
     */
    public static final String RESULT_USER_BILL_EXTRA = "RESULT_USER_BILL";

    private UserBillAdapter userBillAdapter;

    private ColorPickerAdapter colorAdapter;

    private View rootView;

    /**
     * The type being edited; onCreate finishes the activity when it is null, so later methods
     * dereference it without checks.
     */
    private BillType billType;

    /**
     * billType may be null here, but the activity then closes itself right after it starts.
     */
    public static Intent createIntent(Context context, @Nullable BillType billType) {
        Intent intent = new Intent(context, AddCustomUserBillActivity.class);
        intent.putExtra(PARAM_BILL_TYPE_EXTRA, billType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom_user_bill);
        billType = getIntent().getParcelableExtra(PARAM_BILL_TYPE_EXTRA);
        // Without a type there is nothing to edit and initViews would dereference null, so the
        // activity closes before any view setup.
        if (billType == null) {
            finish();
            return;
        }
        initViews();
        loadUserBills();

        // Each BooksChangeEvent is handed to onDataChanged, which decides whether the bill grid is
        // reloaded.
        addSubscription(JZApp.getEventBus().observeEvents(BooksChangeEvent.class).subscribe(new Action1<BooksChangeEvent>() {
            @Override
            public void call(BooksChangeEvent booksChangeEvent) {
                onDataChanged(booksChangeEvent);
            }
        }));
    }

    private void initViews() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        rootView = findViewById(R.id.rootView);
        RecyclerView recyclerView = ViewFinder.find(rootView, R.id.user_bill_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        // 4.5 dp converted to pixels and truncated; at density 2.0 that is 9 px on every side, so
        // neighbouring cells end up 18 px apart.
        final int padding = (int) (4.5f * getResources().getDisplayMetrics().density);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = padding;
                outRect.left = padding;
                outRect.right = padding;
                outRect.bottom = padding;
            }
        });

        userBillAdapter = new UserBillAdapter(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is set on the adapter first so getSelectedUserBill returns the
                // tapped bill; the preview then takes that bill's icon with the current colour.
                userBillAdapter.setSelectedPosition(position);
                UserBill userBill = userBillAdapter.getSelectedUserBill();
                updateTypeIcon(userBill);
            }
        });
        recyclerView.setAdapter(userBillAdapter);

        GridView colors = ViewFinder.find(rootView, R.id.type_color_grid);
        // Type 0 uses the type_in_colors palette, and any other value uses type_out_colors.
        final int colorArrayId = billType.getType() == 0 ? R.array.type_in_colors : R.array.type_out_colors;
        colorAdapter = new ColorPickerAdapter(this, colorArrayId);
        colors.setAdapter(colorAdapter);
        colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                colorAdapter.setSelectedPosition(position);
                // applyColor pushes the picked colour to both the bill grid and the preview icon.
                applyColor(colorAdapter.getSelectedColor());
            }
        });

        final EditText typeName = ViewFinder.find(rootView, R.id.type_name);
        typeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the name at four characters; pasting "ABCDEF" leaves "ABCD" with the cursor
                // at the end. setText fires this callback again, but the length is then 4, so the
                // check stops there.
                if (s.length() > 4) {
                    showToast("只能输入4个字哦");
                    typeName.setText(s.subSequence(0, 4));
                    typeName.setSelection(4);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ViewFinder.find(rootView, R.id.save_bill_type).setOnClickListener(this);

        userBillAdapter.setSingleChoice(true);
        userBillAdapter.setEditable(false);
        // Preselect the colour stored on the type and push it to the icon grid before any list
        // data is loaded. A missing or unparseable colour string falls back to the first palette
        // entry, as in onBillsLoaded.
        try {
            colorAdapter.setSelectedColor(Color.parseColor(billType.getColor()));
        } catch (Exception e) {
            colorAdapter.setSelectedPosition(0);
        }
        userBillAdapter.setSelectedColor(colorAdapter.getSelectedColor());
        // The watcher is already attached, so a stored name longer than four characters is cut to
        // four here.
        typeName.setText(billType.getName());

        JZImageView typeIcon = ViewFinder.find(rootView, R.id.type_icon);
        // The preview shows the edited type's own icon until the bill list loads and
        // updateTypeIcon replaces it.
        typeIcon.setImageState(new JZImageView.Builder()
                .icon(billType.getIcon())
                .color(colorAdapter.getSelectedColor()));
    }

    /**
     * A null bill means nothing is selected, and the preview is left unchanged.
     */
    private void updateTypeIcon(UserBill userBill) {
        if (userBill != null) {
            JZImageView typeIcon = ViewFinder.find(rootView, R.id.type_icon);
            typeIcon.setImageState(new JZImageView.Builder()
                    .icon(userBill.getBillType().getIcon())
                    .color(colorAdapter.getSelectedColor()));
        }
    }

    private void applyColor(int color) {
        com.d.a.c_2.a(JZApp.getAppContext(), "add_user_bill_color", "记一笔-选颜色");
        // Keeps the bill grid's colour in step with the palette choice.
        userBillAdapter.setSelectedColor(color);
        JZImageView typeIcon = ViewFinder.find(rootView, R.id.type_icon);
        typeIcon.setImageColor(color);
    }

    private void saveBillType() {
        // A template must be selected before the name is checked, and both checks return early
        // with a toast.
        UserBill checkedUserBill = userBillAdapter.getSelectedUserBill();
        if (checkedUserBill == null) {
            showToast("请选择类型");
            return;
        }
        String typeName = ((EditText) ViewFinder.find(rootView, R.id.type_name)).getText().toString().trim();
        if (TextUtils.isEmpty(typeName)) {
            showToast("请输入类别名称");
            return;
        }
        BillType billType = checkedUserBill.getBillType();
        // The id comes from the edited type, while category, books type and icon come from the
        // selected template's type, whose id is also passed as the last argument.
        BillType updatedBillType = new BillType(this.billType.getId(),
                typeName,
                billType.getType(),
                billType.getBooksType(),
                billType.getIcon(),
                1,
                Integer.MAX_VALUE,
                1,
                billType.getId());
        // Alpha is masked off and the RGB part is written as six uppercase hex digits; 0xFF3F51B5
        // is stored as "#3F51B5".
        updatedBillType.setColor(String.format("#%06X", 0xFFFFFF & colorAdapter.getSelectedColor()));
        final UserBill userBill = new UserBill();
        userBill.setBillType(updatedBillType);
        userBill.setState(1);
        userBill.setUser(JZApp.getCurrentUser());

        // The emitted Integer is ignored; the result intent is set only in onCompleted.
        addSubscription(AppServiceManager.getInstance()
                .getUserBillService()
                .addUserBill(getApplicationContext(), userBill, false)
                .compose(JZApp.getSchedulerTransformer())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                    }

                    @Override
                    public void onCompleted() {
                        Intent data = new Intent();
                        data.putExtra(RESULT_USER_BILL_EXTRA, userBill);
                        setResult(RESULT_OK, data);
                        showToast("保存成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 已经有相同名称的自定义二级类型，不支持新建
                        if (throwable instanceof UserBillExistsException) {
                            // A same-name type already exists: the caller receives that existing
                            // bill with RESULT_OK, so it is handled like a successful save.
                            UserBill existBill = ((UserBillExistsException) throwable).userBill;
                            Intent data = new Intent();
                            data.putExtra(RESULT_USER_BILL_EXTRA, existBill);
                            setResult(RESULT_OK, data);
                            finish();
                            showToast("已有同名称类别，不支持新建哦");
                            return;
                        }
                        // Any other failure keeps the activity open with the message shown, so the
                        // user can change the input and save again.
                        if (throwable != null) {
                            showToast(throwable.getMessage());
                        } else {
                            showToast("添加失败！");
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener.
        switch (v.getId()) {
            case R.id.save_bill_type:
                saveBillType();
                break;
        }
    }

    private void loadUserBills() {
        // Loads the current user's bills for their books type, filtered by the edited type's type
        // value.
        final User user = JZApp.getCurrentUser();
        addSubscription(AppServiceManager.getInstance()
                .getUserBillService()
                .getUserBills(getApplicationContext(), user, user.getBooksType(), billType.getType())
                .compose(JZApp.getSchedulerTransformer())
                .subscribe(new Action1<List<UserBill>>() {
                    @Override
                    public void call(List<UserBill> userBills) {
                        onBillsLoaded(userBills);
                    }

                    public void onBillsLoaded(List<UserBill> userBills) {
                        // A null or empty list leaves nothing to use as a template, so the
                        // activity closes.
                        if (userBills == null || userBills.size() == 0) {
                            showToast("空类型！");
                            finish();
                            return;
                        }

                        userBillAdapter.setData(userBills);
                        userBillAdapter.notifyDataChanged();
                        // Selection happens after the data is replaced, so a reload triggered by
                        // onDataChanged selects the edited type again in the new list.
                        userBillAdapter.selectBillType(billType);
                        // On a parsable colour the palette grid scrolls to the matching entry; on
                        // failure the first palette entry is selected instead.
                        try {
                            colorAdapter.setSelectedColor(Color.parseColor(billType.getColor()));
                            GridView colors = ViewFinder.find(rootView, R.id.type_color_grid);
                            colors.setSelection(colorAdapter.getSelectedPosition());
                        } catch (Exception e) {
                            colorAdapter.setSelectedPosition(0);
                        }


                        // Pushed only after the colour is settled, so the grid uses the final
                        // palette choice.
                        userBillAdapter.setSelectedColor(colorAdapter.getSelectedColor());

                        UserBill userBill = userBillAdapter.getSelectedUserBill();
                        updateTypeIcon(userBill);

                        RecyclerView recyclerView = ViewFinder.find(rootView, R.id.user_bill_grid);
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        // Scrolls the five-column grid so the preselected template is visible.
                        layoutManager.scrollToPosition(userBillAdapter.getSelectedPosition());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    // A failed load only shows a toast and logs the error, and the grid keeps its
                    // current rows.
                    public void onLoadError(Throwable error) {
                        showToast("读取数据失败！");
                        log.d("update billType list failed!", error);
                    }
                }));
    }

    private void onDataChanged(BooksChangeEvent event) {
        // Events whose changed flag is false are ignored.
        if (event.changed) {
            loadUserBills();
        }
    }
}
