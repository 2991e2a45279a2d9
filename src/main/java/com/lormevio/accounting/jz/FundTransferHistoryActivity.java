/*
 * Lists the current user's fund transfers, each shown as a pair of charges. loadFundTransferData
 * fetches the transfer charges, groups consecutive records two at a time into
 * FundTransferMergeData, and on the main scheduler either passes the groups to the adapter or
 * shows the empty view. It runs once on create and again on every transfer delete or update event
 * from the app event bus.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.TransferHistoryAdapter;
import com.lormevio.accounting.data.FundTransferMergeData;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.event.FundTransferDeleteEvent;
import com.lormevio.accounting.event.FundTransferUpdateEvent;
import com.lormevio.accounting.service.AppServiceManager;

import java.util.ArrayList;
import java.util.List;

public class FundTransferHistoryActivity extends BaseActivity {

    /**
     * Created in initViews before the first load starts, so onNext can always hand data to it.
     */
    private TransferHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_history);
        initViews();
        loadFundTransferData();
        addSubscription(JZApp.getEventBus().observeAllEvents()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Both event kinds trigger a full reload, and any other event on the bus
                        // is ignored.
                        if (event instanceof FundTransferDeleteEvent) { // 删除转账
                            loadFundTransferData();
                        } else if (event instanceof FundTransferUpdateEvent) { // 编辑转账
                            loadFundTransferData();
                        }
                    }
                }));
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("转账记录");
        RecyclerView list = findViewById(R.id.fund_transfer_history);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferHistoryAdapter(this);
        list.setAdapter(adapter);
    }

    private void loadFundTransferData() {
        addSubscription(AppServiceManager.getInstance().getChargeRepository()
                .getFundTransferCharges(this, JZApp.getCurrentUser())
                .map(new Func1<List<UserCharge>, List<FundTransferMergeData>>() {

                    // Grouping state lives on the mapper instance, and a new mapper is built for
                    // each loadFundTransferData call.
                    FundTransferMergeData currentGroup;

                    List<FundTransferMergeData> groups = new ArrayList<>();

                    @Override
                    public List<FundTransferMergeData> call(List<UserCharge> userCharges) {
                        for (int index = 0; index < userCharges.size(); index++){
                            UserCharge charge = userCharges.get(index);
                            // An even index starts a group and the following odd index completes
                            // and adds it. This relies on the query returning both charges of a
                            // transfer next to each other. With an odd count, the last charge
                            // starts a group that is never added.
                            if (index % 2 == 0){ // 每两条记录为一组
                                currentGroup = new FundTransferMergeData();
                                currentGroup.setFirstCharge(charge);
                            } else {
                                currentGroup.setSecondCharge(charge);
                                groups.add(currentGroup);
                            }
                        }
                        return groups;
                    }
                })
                .observeOn(JZApp.getMainScheduler())
                .subscribe(new Subscriber<List<FundTransferMergeData>>() {
                    @Override
                    public void onNext(List<FundTransferMergeData> list) {
                        // An empty result hides the list and shows fund_transfer_none. The adapter
                        // is not cleared, so it keeps any earlier data.
                        if (list == null || list.size() == 0) {
                            findViewById(R.id.fund_transfer_history).setVisibility(View.GONE);
                            findViewById(R.id.fund_transfer_none).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.fund_transfer_history).setVisibility(View.VISIBLE);
                            findViewById(R.id.fund_transfer_none).setVisibility(View.GONE);
                            adapter.setData(list);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        log.d("loadFundTransferData failed ->", e);
                    }
                }));
    }

}
