/*
 * Tests portfolio deletion. Two items belong to the signed-in user and one to someone else. The
 * test deletes the user's items one at a time through the confirm dialog and waits for the grid to
 * shrink and then give way to the empty state. Finally it checks in the store that only the user's
 * own rows were removed.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPortfolioActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void deletingTheLastOfMyItemsLeavesTheEmptyState() {
        String me = TestSupport.newUser("Pia", "0");
        String other = TestSupport.newUser("Olaf", "0");
        // The owners array makes three rows, two of them owned by me.
        for (String owner : new String[] {me, me, other}) {
            TestSupport.row("portfolio", "portfolio_id", "user_id", owner, "image_name", "logo.png",
                    "original_name", "logo.png", "type", "1");
        }
        TestSupport.signedInAs(me, "pia");
        MyPortfolioActivity portfolio = Robolectric.buildActivity(MyPortfolioActivity.class).setup().get();
        GridView grid = portfolio.findViewById(R.id.portfolioGrid);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // Only the signed-in user's two items are listed; Olaf's item is left out.
        assertEquals(2, grid.getAdapter().getCount());

        delete(grid);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        // With one item left, the grid stays visible.
        assertEquals(View.VISIBLE, grid.getVisibility());
        delete(grid);
        TestSupport.waitFor(() -> portfolio.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(0, StubServer.store().where("portfolio", "user_id", me).size());
        // Deleting touched only my rows; the other user's item is still stored.
        assertEquals(1, StubServer.store().where("portfolio", "user_id", other).size());
    }

    /** Taps the first item's Delete and confirms. */
    private static void delete(GridView grid) {
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
        // Robolectric's ShadowDialog keeps the latest dialog shown, which here is the confirm
        // dialog opened by the Delete tap.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Portfolio", confirm.getTitleText());
        // The confirm button's id comes from the dialog library's own resources, not from the
        // app's R.
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }
}
