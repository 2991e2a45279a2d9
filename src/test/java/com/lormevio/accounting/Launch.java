package com.lormevio.accounting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.jz.AddCustomUserBillActivity;
import com.lormevio.accounting.jz.FormCurveActivity;
import com.lormevio.accounting.jz.FundTransferHistoryActivity;
import com.lormevio.accounting.jz.GestureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The start command (not a test; surefire runs it only when named):
 * {@code mvn -q test -Dtest=Launch -Dscreen=GestureActivity}. Builds the screen's intent the way a
 * caller would, resumes the screen, lets the worker and the main looper finish, and prints what the
 * screen shows.
 */
public class Launch extends AppTestCase {

    public static Intent intentFor(String screen, Context context) {
        switch (screen) {
            case "GestureActivity":
                return new Intent(context, GestureActivity.class);
            case "AddCustomUserBillActivity":
                // a new expense type, as a caller opens the screen: fresh id, no name, the first colour
                String firstColor = context.getResources().getStringArray(R.array.type_out_colors)[0];
                return AddCustomUserBillActivity.createIntent(context,
                        new BillType(UUID.randomUUID().toString(), "", 1, "0", null, 1, Integer.MAX_VALUE, 1, null, firstColor));
            case "FormCurveActivity":
                return FormCurveActivity.newIntent(context, null, null);
            case "FundTransferHistoryActivity":
                return new Intent(context, FundTransferHistoryActivity.class);
            default:
                throw new IllegalArgumentException("unknown screen " + screen);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "GestureActivity");
        Intent intent = intentFor(screen, RuntimeEnvironment.getApplication());
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestDb.settle();
        StringBuilder out = new StringBuilder("== " + screen + " ==\n");
        describe(activity.getWindow().getDecorView(), out);
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    /**
     * One line a text, a switch with its state, and one line a row of a list or grid.
     */
    static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView || view instanceof AdapterView) {
            ViewGroup list = (ViewGroup) view;
            out.append("list (").append(list.getChildCount()).append(" rows shown)\n");
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                describe(list.getChildAt(i), row);
                out.append("  row: ").append(row.toString().trim().replace("\n", " | ")).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            out.append('[').append(button.isChecked() ? "on" : "off").append("] ").append(button.getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
    }
}
