/*
 * Robolectric tests that build each list adapter used around the account screen and render its
 * rows in a real RecyclerView, ListView or Spinner inside an AccountActivity. They check text,
 * visibility, colours, clicks, filters and deletes. A stub server started before each test answers
 * network calls, and StubServer.waitFor polls until asynchronous loads or filters finish. The test
 * class is itself the SuggestionAdapter listener, so selected numbers and deleted contact ids land
 * in the shared reported list alongside every other adapter's callbacks.
 */
package app.adapter;

import static com.fath.mobilebank.R.color.*;
import static com.fath.mobilebank.R.id.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;
import com.valdelix.activities.AccountActivity;
import com.valdelix.fragment.ContactInfoFragment.Mode;
import com.valdelix.models.ReleaseNote;

import model.*;
import testsupport.StubServer;
import util.AppUtils;
import util.Pair;
import util.Session;

import java.time.Duration;
import java.util.*;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Each adapter in a list of AccountActivity: its rows, taps, filters and deletes, and the row rules. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest implements SuggestionAdapter.SuggestionListener {
    /**
     * Contacts are JSON strings in the form the contact and suggestion adapters take. ID 1 has a
     * 10-digit number and a description; ID 2 has a 16-digit number and an empty description.
     */
    private static final String REZA = "{ID:1,Name:'رضا',LastName:'محمدی',No:'0100200301',contactDes:'دوست'}";
    private static final String MARYAM = "{ID:2,Name:'مریم',LastName:'کریمی',No:'6037991234567890',contactDes:''}";
    /**
     * One account has every field set (card "6037", status "selected") and the other has empty or
     * null fields, so tests reach both branches of each row rule.
     */
    private final Account current = new Account("0100200300", 5000, "جاری", 4000, "6037", true, true, "selected");
    private final Account closed = new Account("0100200400", 0, "جاری", 0, "", false, false, null);
    /**
     * Collects what any adapter callback reports, in call order, so one equals checks both the
     * values and their sequence.
     */
    private final List<Object> reported = new ArrayList<>();
    private AccountActivity activity;

    @Before
    public void setUp() {
        // Started first and finished in tearDown, so each test gets a fresh stub server for the
        // activity's and the adapters' requests.
        StubServer.start();
        activity = Robolectric.buildActivity(AccountActivity.class).create().get();
    }

    @After
    public void tearDown() {
        StubServer.finish();
    }

    private static <V extends View> V layout(V view) {
        // Forces a 2000 x 2000 px size with EXACTLY specs and lays the view out at the origin.
        // Lists then create and position rows without a real screen, and getChildAt returns rows
        // in adapter order for the items that fit.
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 2000, 2000);
        return view;
    }

    /**
     * Attaching the view to the activity's content gives it attach info, which the draw loop in
     * the statement test reads.
     */
    private <V extends View> V show(V view) {
        activity.setContentView(view);
        return layout(view);
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return show(list);
    }

    private ListView list(ListAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        return show(list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The loan number is "1234" followed by the sub-level, so loan(700) has number "1234700" and
     * sub-level 700. Only sub-level 0 gets status "selected", so loan(0) is the selected loan.
     */
    private static LoanItem loan(long subLevel) throws Exception {
        return LoanItem.fromJson(new JSONObject("{loanNo:'1234" + subLevel + "',loanAmount:500,subLevelAmount:"
                + subLevel + ",status:'" + (subLevel == 0 ? "selected" : "") + "'}"));
    }

    /**
     * Rebuilds the activity with the account as an intent extra. setup() creates, starts and
     * resumes it, so the pager attaches its fragments, and laying out the pager gives those pages
     * their views.
     */
    private List<Fragment> openAccount(Account account) {
        activity = Robolectric.buildActivity(AccountActivity.class,
                new Intent(activity, AccountActivity.class).putExtra("account", account)).setup().get();
        layout(activity.findViewById(pagerAccount));
        return activity.getSupportFragmentManager().getFragments();
    }

    @Test
    public void accountPagesShowTheFieldsAndTheStatementByDayWithAReceipt() throws Exception {
        Session.setClientInfo(ClientInfo.fromJson(new JSONObject("{fullName:'علی'}")));
        List<Fragment> pages = openAccount(current);
        // Page 0 is the summary list and page 1 the statement. Summary child 0 shows the account
        // type title, and child 4 the card number.
        ListView summary = layout((ListView) pages.get(0).getView());
        RecyclerView history = (RecyclerView) pages.get(1).getView();
        assertEquals("جاری", text(summary.getChildAt(0), lblFieldTitle));
        assertEquals("6037", text(summary.getChildAt(4), lblFieldValue));

        RecyclerView.Adapter<?> statement = history.getAdapter();
        // The statement loads from the stub server asynchronously, so the test waits until all
        // five rows are present.
        StubServer.waitFor(() -> statement.getItemCount() == 5);
        String types = "";
        for (int i = 0; i < 5; i++)
            types += statement.getItemViewType(i);
        // View types by position: "01101" means type 0 at positions 0 and 3 and type 1 at
        // positions 1, 2 and 4. Child 1 is therefore a type-1 row, the kind with a share button
        // and an expandable layout.
        assertEquals("01101", types);
        View card = layout(history).getChildAt(1), share = card.findViewById(btnShare);
        // Tapping the card expands it and starts the share button's animation.
        card.performClick();
        // Frames drawn past the share button's 300 ms spin, then a tap on it. The window has no
        // surface here, so the test draws each frame and sets its drawing time as the screen would.
        Canvas canvas = new Canvas(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ALPHA_8));
        for (int i = 0; i < 5; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(history, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            layout(history).draw(canvas);
            // Moves the paused main looper's clock 100 ms per frame, so five frames cover 500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Adds each ancestor's left and top, up to the list, to turn the button's centre into list
        // coordinates. The list's dispatchTouchEvent hit-tests children by their position within
        // it.
        float x = share.getWidth() / 2f, y = share.getHeight() / 2f;
        for (View v = share; v != history; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            history.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Runs the click that ACTION_UP posted, since View queues performClick instead of calling
        // it inside onTouchEvent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.findViewById(expandableLayout).getVisibility());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // A second tap collapses the card, and the share button must then have no animation left
        // attached.
        card.performClick();
        assertNull(share.getAnimation());
    }

    /** Item 1's row as a new holder (or view) shows it, then as one that showed item 0 before. */
    private <H extends RecyclerView.ViewHolder> View[] rows(RecyclerView.Adapter<H> adapter) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // Two holders of the same view type: fresh only ever binds item 1, while reused binds item
        // 0 first. Any state left by item 0 and not reset on bind makes the two views differ.
        H fresh = adapter.createViewHolder(parent, 0), reused = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(fresh, 1);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        return new View[]{fresh.itemView, reused.itemView};
    }

    private View[] rows(ListAdapter adapter) {
        ListView parent = new ListView(activity);
        // The same check for a ListAdapter: a view made for item 0 is passed as convertView to
        // show item 1.
        return new View[]{adapter.getView(1, null, parent), adapter.getView(1, adapter.getView(0, null, parent), parent)};
    }

    /**
     * Equal values mean binding sets that property from the item alone, whatever the row showed
     * before.
     */
    private static void assertSameState(View[] rows, Function<View, Object> state) {
        assertEquals(state.apply(rows[0]), state.apply(rows[1]));
    }

    private static Function<View, Object> visibility(int id) {
        return row -> row.findViewById(id).getVisibility();
    }

    @Test
    public void aReusedRowShowsItsNewItemsOwnState() throws Exception {
        View[] accounts = rows(new AccountCardAdapter(asList(current, closed), activity));
        assertSameState(accounts, visibility(layoutCardNo));
        assertSameState(accounts, visibility(acc_taker));
        // Item 0 is the kind the bottom-menu test shows as GONE, so the reused row must become
        // visible again for item 1.
        assertSameState(rows(new BottomMenuAdapter(asList(new NavMenuItem(8, "", R.drawable.ic_take, false, true),
                new NavMenuItem(7, "انتقال", R.drawable.ic_transfer, true, true)), activity)), View::getVisibility);
        View[] loans = rows(new LoanCardAdapter(asList(loan(0), LoanItem.fromJson(new JSONObject("{remainAmount:9}"))), activity));
        // The positive check keeps the comparison from passing with both cards at zero elevation.
        assertTrue(((CardView) loans[0]).getCardElevation() > 0);
        assertSameState(loans, row -> ((CardView) row).getCardElevation());
        // The two notes differ only in version, one being the app's own. The status view's colour
        // is read through reflection from its private paint field.
        assertSameState(rows(new ReleaseNoteAdapter(activity, asList(new ReleaseNote(AppUtils.getAppVersion(), "[]"),
                new ReleaseNote("1.0", "[]")))), row -> ((Paint) ReflectionHelpers.getField(row.findViewById(status), "paint")).getColor());
        assertSameState(rows(new ServiceCardAdapter(activity, ServiceItem.getServices(activity).subList(1, 3))),
                visibility(lblServiceDesc));
        // Item 0 holds the 16-digit number and item 1 the 10-digit one, and the number's text size
        // must follow the item being shown.
        assertSameState(rows(new SuggestionAdapter(activity, asList(MARYAM, REZA), this)),
                row -> ((TextView) row.findViewById(txt_no)).getTextSize());
        // Item 0 has an empty value and item 1 the value "1"; the title's typeface style must
        // follow the current item.
        assertSameState(rows(new TitleValueAdapter(activity, asList(new Pair<>("", "رسید"), new Pair<>("1", "مبلغ")))),
                row -> ((TextView) row.findViewById(lblFieldTitle)).getTypeface().getStyle());
    }

    @Test
    public void anAccountWithoutTransactionsShowsTheEmptyRow() {
        // The closed account's statement has exactly one row, the empty-list row with its message.
        RecyclerView history = (RecyclerView) openAccount(closed).get(1).getView();
        StubServer.waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertEquals("تراکنشی یافت نشد", text(layout(history).getChildAt(0), lblemptyList));
    }

    private void assertColours(View row, int card, int amount) {
        assertEquals(activity.getColor(card), ((CardView) row).getCardBackgroundColor().getDefaultColor());
        assertEquals(activity.getColor(amount), ((TextView) row.findViewById(lblAmount)).getCurrentTextColor());
    }

    @Test
    public void transactionColoursFollowTypeAndDirection() throws Exception {
        // {type, positive, card colour, amount colour}
        int[][] cases = {{0, 1, lightGreen, turquoise}, {0, 0, lightRed, peach},
                {1, 1, lightRed, peach}, {1, 0, lightGreen, turquoise},
                {2, 1, lightOrange, orange}, {3, 1, milky, milky}};
        List<ListItem> items = new ArrayList<>();
        // Each entry's JSON holds only type and positive, so its colours depend on those two
        // fields alone. For example, type 1 reverses type 0: positive gives the red pair.
        for (int[] c : cases)
            items.add(new StatementEntry(Transaction.fromJson(new JSONObject("{type:" + c[0] + ",positive:"
                    + (c[1] == 1) + "}"))));
        // Rows are laid out in case order, so child i is case i.
        StatementAdapter adapter = new StatementAdapter(items, activity, "0100200300");
        RecyclerView list = list(adapter);
        for (int i = 0; i < cases.length; i++)
            assertColours(list.getChildAt(i), cases[i][2], cases[i][3]);
        // An expanded card reused for another entry is collapsed with its time shown.
        list.getChildAt(0).performClick();
        adapter.bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(lblTime).getVisibility());
    }

    @Test
    public void installmentsShowTheirDelayAsLateOnTimeOrEarly() throws Exception {
        // Position 0 is a date header, so installment i is child i + 1.
        List<ListItem> items = new ArrayList<>(singletonList(new DateEntry(new Date(0))));
        for (int delay : new int[]{3, 0, -2})
            items.add(new StatementEntry(Installment.fromJson(new JSONObject("{delayDays:" + delay + ",remain:32000000}"))));
        RecyclerView list = list(new LoanStatementAdapter(items, "12345", "علی", activity));
        // Delay 3 shows the day count, 0 the on-time text and -2 the early text, and only the late
        // row takes the red colours.
        String[] delays = {"3", "به موقع", "پیش از موعد"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i + 1);
            assertEquals(delays[i], text(row, lblDelayDays));
            // The expected remain text comes from AppUtils.formatAmount with its flag true.
            assertEquals(AppUtils.formatAmount(32000000, true), text(row, lblRemain));
            assertColours(row, i == 0 ? lightRed : lightGreen, i == 0 ? peach : turquoise);
        }
    }

    @Test
    public void accountCardsShowCardNoAndTakerOnlyWhenSetAndReportThePosition() {
        AccountCardAdapter adapter = new AccountCardAdapter(asList(current, closed), activity);
        // The listener receives the row position, so tapping the second card reports 1.
        adapter.setOnItemClickListener(reported::add);
        RecyclerView list = list(adapter);
        assertEquals("6037", text(list.getChildAt(0), txtCardNo));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(acc_taker).getVisibility());
        CardView card = (CardView) list.getChildAt(1);
        assertEquals(View.GONE, card.findViewById(layoutCardNo).getVisibility());
        assertEquals(0f, card.getCardElevation(), 0);
        card.performClick();
        assertEquals(singletonList(1), reported);
    }

    @Test
    public void loanCardsHideAnEmptySubLevelAndReportTheAccountAndPosition() throws Exception {
        LoanCardAdapter adapter = new LoanCardAdapter(asList(loan(0), loan(700)), activity)
                .setItemListener((account, position) -> reported.addAll(asList(account, position)));
        adapter.setAccountId("0100200300");
        RecyclerView list = list(adapter);
        // Sub-level 0 hides its block as INVISIBLE, which keeps its space, while sub-level 700
        // shows it.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(layoutLoanSubLevel).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(layoutLoanSubLevel).getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(asList("0100200300", 1), reported);
    }

    @Test
    public void spinnersShowTheNumberAndMarkOnlyTheSelectedRow() throws Exception {
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new AccountSpinnerAdapter(activity, asList(current, closed)));
        assertEquals("0100200300", text(show(spinner).getSelectedView(), text1));
        LoanSpinnerAdapter loans = new LoanSpinnerAdapter(activity, asList(loan(0), loan(700)));
        spinner.setAdapter(loans);
        // The loan spinner shows loan(0)'s number, "12340", as the selected row.
        assertEquals("12340", text(layout(spinner).getSelectedView(), text1));
        // Drop-down rows mark only the loan whose status is "selected" and hide the indicator as
        // INVISIBLE on the rest.
        assertEquals(View.VISIBLE, loans.getDropDownView(0, null, spinner).findViewById(acc_status_indicator).getVisibility());
        assertEquals(View.INVISIBLE, loans.getDropDownView(1, null, spinner)
                .findViewById(acc_status_indicator).getVisibility());
    }

    @Test
    public void bottomMenuCollapsesHiddenItemsAndReportsTheItemId() {
        // Item 7 has a title and flags (true, false); item 8 has an empty title and (false, true).
        // The adapter disables the first row and hides the second with GONE.
        BottomMenuAdapter adapter = new BottomMenuAdapter(asList(new NavMenuItem(7, "انتقال", R.drawable.ic_transfer,
                true, false), new NavMenuItem(8, "", R.drawable.ic_take, false, true)), activity);
        adapter.setOnItemClickListener(reported::add);
        RecyclerView list = list(adapter);
        assertEquals("انتقال", text(list.getChildAt(0), txt_title));
        assertFalse(list.getChildAt(0).isEnabled());
        assertEquals(View.GONE, list.getChildAt(1).getVisibility());
        // The click goes to the icon inside the row, and the listener receives item id 7, not the
        // position.
        list.getChildAt(0).findViewById(btn_icon).performClick();
        assertEquals(singletonList(7), reported);
    }

    @Test
    public void gatewayCopyButtonsGiveTheirOwnRowsValue() {
        // One bank with account number "1", card number "2" and sheba "IR3". The callback receives
        // the clicked view and the value to copy.
        View card = list(new GatewayAdapter(activity, singletonList(new BankAccount("ملت", "1", "2", "IR3")),
                (v, value) -> reported.add(value))).getChildAt(0);
        assertEquals("اطلاعات حساب صندوق نزد ملت", text(card, bankTitle));
        // Each field row has its own copyBtn, found inside that row, so the clicks report their
        // values in row order.
        for (int row : new int[]{accountNo, cardNo, shebaNo})
            card.findViewById(row).findViewById(copyBtn).performClick();
        assertEquals(asList("1", "2", "IR3"), reported);
    }

    @Test
    public void simpleRowsShowLinksOwnersTakersAndPairs() {
        // The link's URL becomes a URLSpan over the movie text, which itself is fixed caption
        // text.
        View link = list(new HelpLinksAdapter(activity, singletonList(new HelpLink("اپ", "http://x/film")))).getChildAt(0);
        Spanned movie = (Spanned) ((TextView) link.findViewById(txtMovie)).getText();
        assertEquals("http://x/film", movie.getSpans(0, movie.length(), URLSpan.class)[0].getURL());
        assertEquals("تماشای فیلم آموزشی", movie.toString().trim());
        List<OwnerInfo> owners = singletonList(new OwnerInfo("علی", "0012345678", 30));
        // An owner share of 30 shows as "30%"; the takers list takes the same owners and shows the
        // national code.
        assertEquals("30%", text(list(new OwnerAdapter(activity, owners)).getChildAt(0), lblShare));
        assertEquals("0012345678", text(list(new TakerListAdapter(activity, owners)).getChildAt(0), lblNationalCode));
        View pair = list(new SharePairAdapter(activity, singletonList(new Pair<>("0100", "حساب")))).getChildAt(0);
        assertEquals("0100", text(pair, lblFieldTitle));
    }

    @Test
    public void releaseNotesListTheirNotesUnderTheVersion() {
        // The second note has an empty title; only the first note's row is checked.
        String notes = "[{title:'اثر انگشت'},{title:''}]";
        View row = list(new ReleaseNoteAdapter(activity, singletonList(new ReleaseNote(AppUtils.getAppVersion(), notes))))
                .getChildAt(0);
        assertEquals(AppUtils.getAppVersion(), text(row, txtVersion));
        // Row height is twice (int) (screen width / 1.6); for example, a 1080 px width gives 675 x
        // 2 = 1350.
        assertEquals((int) (AppUtils.getScreenWidth(activity) / 1.6) * 2, row.getLayoutParams().height);
        assertEquals("اثر انگشت", text(((ListView) row.findViewById(list_view)).getChildAt(0), txt_title));
    }

    @Test
    public void contactsFilterOnTheJoinedNameAndReportTheChosenContact() {
        // The third contact has ID -1 and no contactDes, so its description view is GONE and its
        // row is disabled.
        ContactAdapter adapter = new ContactAdapter(asList(REZA, MARYAM, "{ID:-1,Name:'جدید',LastName:''}"), activity)
                .setSelectListener((contact, position) -> reported.add(contact));
        adapter.setRefreshListener(() -> reported.add("refreshed"));
        RecyclerView list = list(adapter);
        assertEquals(View.GONE, list.getChildAt(2).findViewById(lblContactDesc).getVisibility());
        assertFalse(list.getChildAt(2).isEnabled());
        // The query is first and last name joined with no space. Filtering finishes
        // asynchronously, and the refresh listener fires once the results are published.
        adapter.getFilter().filter("مریمکریمی");
        StubServer.waitFor(() -> reported.contains("refreshed"));
        // After filtering, the one matching contact is child 0, and selecting it reports its
        // original JSON string.
        layout(list).getChildAt(0).performClick();
        assertEquals(asList("refreshed", MARYAM), reported);
    }

    /**
     * Taps the row's delete button, confirms with the alert's positive button, and runs the main
     * looper so the confirmed delete completes.
     */
    private void delete(RecyclerView list, int row) {
        layout(list).getChildAt(row).findViewById(btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactInfoDeletesThroughTheCallbackInEditModeAndLocallyForANewContact() {
        List<String> rows = new ArrayList<>(asList("{ID:5,Value:'0912'}", "{ID:6,Value:'a@b.ir'}"));
        ContactInfoAdapter adapter = new ContactInfoAdapter(rows, activity);
        adapter.setCallback(reported::add);
        RecyclerView list = list(adapter);
        // In the adapter's starting mode, the delete button is GONE.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(btnDelete).getVisibility());
        // In Edit mode, a confirmed delete only passes the row's ID to the callback as a long (6),
        // and rows keeps both entries.
        adapter.setMode(Mode.Edit.ordinal());
        delete(list, 1);
        assertEquals(asList(6L), reported);
        // In New mode, the delete removes the string from the very list the test passed in, so row
        // 0 (ID 5) disappears from rows.
        adapter.setMode(Mode.New.ordinal());
        delete(list, 0);
        assertEquals(asList("{ID:6,Value:'a@b.ir'}"), rows);
    }

    /**
     * Selecting reports the account number, and deleting reports the contact id.
     */
    public void onSuggestionSelected(String accountNo, int position) {
        reported.add(accountNo);
    }

    public void onSuggestionDeleted(long contactId, int position) {
        reported.add(contactId);
    }

    private SuggestionAdapter suggestions() {
        // A mutable list, since deleting a suggestion removes it from the adapter's list.
        return new SuggestionAdapter(activity, new ArrayList<>(asList(REZA, MARYAM)), this);
    }

    @Test
    public void suggestionsMatchTheNumberWithoutIrInAnyDigitsAndGiveTheNumber() {
        SuggestionAdapter adapter = suggestions();
        // The IR prefix and the Persian digits are normalised, so the query matches ID 1's number,
        // which starts with 0100, and not ID 2's.
        adapter.getFilter().filter("IR۰۱۰۰");
        StubServer.waitFor(() -> adapter.getCount() == 1);
        // Selecting the row reports the plain number, without the prefix.
        list(adapter).getChildAt(0).performClick();
        assertEquals(asList("0100200301"), reported);
    }

    @Test
    public void deletingASuggestionDeletesTheContactOnTheServerAndReloadsThem() {
        // The reload after a delete uses the client id from Session, so the id is set first.
        Session.setClientId(1001);
        SuggestionAdapter adapter = suggestions();
        // Deleting row 0 reports contact id 1 at once and drops the row locally. The server delete
        // and reload finish later and leave only contact 2 in Session.contacts.
        list(adapter).getChildAt(0).findViewById(btn_delete).performClick();
        assertEquals(asList(1L), reported);
        assertEquals(1, adapter.getCount());
        StubServer.waitFor(() -> Session.contacts != null && Session.contacts.size() == 1);
        assertEquals(2, Session.contacts.get(0).getId());
    }
}
