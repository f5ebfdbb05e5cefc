/*
 * Builds the about screen at runtime inside the inflated about layout. onCreate reads the app
 * label, inflates the layout and then runs two builders. addHeaderSpacer puts a centered title and
 * a gray rule at the top of one container. populateTable fills a table with an HTML info block
 * followed by six centered buttons, with addDivider rows after each one. The context field and
 * appLabel are assigned in onCreate before either builder runs, and both builders depend on that
 * order.
 */
package de.peldevel.apk.keeprunning;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;

public class About extends Activity {
  /**
   * These values are passed as text sizes to empty TextViews, so each gap's height follows a font
   * size in scaled units rather than a fixed pixel count.
   */
  public final int spacingXs = 5;
  public final int spacingS = 8;
  public final int spacingM = 15;
  public final int spacingL = 20;
  public final int spacingXl = 23;
  public final int spacingXxl = 25;
  /**
   * Application label shown in the info heading; stays empty if the lookup in onCreate throws.
   */
  String appLabel = "";
  /**
   * Set to this activity in onCreate; populateTable and addDivider create their views from it, so
   * they must run after that assignment.
   */
  Context context;

  /**
   * Inserts a vertical block at index 0 of layout so it sits above whatever the inflated layout
   * already holds: a small gap, the centered about title, another gap, a 2-pixel gray rule as wide
   * as the display, and a slightly larger gap.
   */
  private void addHeaderSpacer(LinearLayout layout) {
    LinearLayout labelLayout = new LinearLayout(this);
    labelLayout.setOrientation(LinearLayout.VERTICAL);

    // Empty TextViews serve as spacers; their height comes from the text size, so spacingXs gives
    // a smaller gap than spacingS.
    TextView gapView = new TextView(this);
    gapView.setTextSize(spacingXs);
    labelLayout.addView(gapView);

    TextView headerTextView = new TextView(this);
    headerTextView.setTextSize(spacingXxl);
    headerTextView.setText(getString(R.string.menu_about));
    headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    labelLayout.addView(headerTextView);

    gapView = new TextView(this);
    gapView.setTextSize(spacingXs);
    labelLayout.addView(gapView);

    TextView dividerView = new TextView(this);
    dividerView.setTextSize(1);
    dividerView.setBackgroundColor(Color.GRAY);
    // Width is the full display width in pixels, read once when the view is built.
    dividerView.setWidth(getWindowManager().getDefaultDisplay().getWidth());
    dividerView.setHeight(2);
    labelLayout.addView(dividerView);

    gapView = new TextView(this);
    gapView.setTextSize(spacingS);
    labelLayout.addView(gapView);

    // Index 0 places the block before existing children; MATCH_PARENT width lets the centered
    // title span the whole container.
    layout.addView(labelLayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Fills the table top to bottom: an HTML text row with version and contact links, then six
   * button rows (website, rate, apps, changelog, credits, license), with addDivider called after
   * the text row and after every button row. All button rows are built the same way, so adding an
   * entry means copying one row block and its trailing setWidth and addDivider calls.
   */
  private void populateTable(TableLayout tableLayout) {
    // The suffix follows Flags.donate when the table is built: with appLabel L and versionName V
    // the heading reads "L V (donate)" when the flag is set and "L V (free)" otherwise.
    String donateSuffix = " (free)";
    if (Flags.donate) {
      donateSuffix = " (donate)";
    }
    String appVersion = "";
    // A failed package lookup leaves the version empty, so the heading then shows only the label
    // and the suffix.
    try {
      appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
    } catch (Exception e) {
    }
    // The store link and its visible text are both built from the running package name, so they
    // follow whatever package id the app is installed under.
    String dhtmlString = "<h1><b>" + appLabel + " " + appVersion + donateSuffix + "</b></h1><br>"
        + "<FONT SIZE=+6>"
        + getString(R.string.about_email)
        + ": <a href=\"mailto:support@app.example\">support@app.example</a></FONT><br>" + "<br>"
        + "<FONT SIZE=+6>"
        + getString(R.string.about_website)
        + ": <a href=\"http://app.example\">http://app.example</a></FONT><br>"
        + "<br>"
        + "<FONT SIZE=+6>"
        + getString(R.string.about_market)
        + ": <a href=\"https://market.android.com/details?id=" + getPackageName() + "\">"
        + getPackageName()
        + "</a></FONT><br>" + "<br>" + "<br>" + getString(R.string.about_bugs) + "<br>";
    TextView textView = new TextView(this.context);
    // Html.fromHtml turns the markup into styled text, and LinkMovementMethod is what makes the
    // anchor spans react to taps; without it the links would render but do nothing.
    textView.setText(Html.fromHtml(dhtmlString));
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setGravity(Gravity.CENTER_HORIZONTAL);
    textView.setMaxWidth(369);
    TableRow tableRow = new TableRow(this.context);
    tableRow.addView(textView);
    tableLayout.addView(tableRow);

    addDivider(tableLayout);
    tableRow = new TableRow(this.context);

    // website
    LinearLayout ll = new LinearLayout(this.context);
    // Invisible rather than gone, so these side buttons still take their 0.15 weight share; with
    // weights 0.15, 0.7 and 0.15 the visible button gets 70% of the row width and sits centered.
    Button emptyView = new Button(this.context);
    emptyView.setVisibility(View.INVISIBLE);
    ll.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    Button aboutButton = new Button(this.context);
    aboutButton.setText(getString(R.string.about_website));
    aboutButton.setOnClickListener(new AboutLinkListener(this));
    ll.addView(aboutButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
    Button emptyView2 = new Button(this.context);
    emptyView2.setVisibility(View.INVISIBLE);
    ll.addView(emptyView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));

    tableRow.addView(ll);
    tableLayout.addView(tableRow);

    // all buttons below take the width of the first one
    int orgWidth = aboutButton.getLayoutParams().width;
    aboutButton.setWidth(orgWidth);

    // set row separator
    addDivider(tableLayout);

    // market (rate)
    tableRow = new TableRow(this.context);
    ll = new LinearLayout(this.context);
    emptyView = new Button(this.context);
    emptyView.setVisibility(View.INVISIBLE);
    ll.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    Button rateButton = new Button(this.context);
    rateButton.setText(getString(R.string.about_rate));
    rateButton.setOnClickListener(new RateClickListener(this));
    ll.addView(rateButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
    emptyView2 = new Button(this.context);
    emptyView2.setVisibility(View.INVISIBLE);
    ll.addView(emptyView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    tableRow.addView(ll);
    tableLayout.addView(tableRow);
    // Applied after the row is attached, in the same order as for the website button.
    rateButton.setWidth(orgWidth);
    addDivider(tableLayout);

    // apps
    tableRow = new TableRow(this.context);
    ll = new LinearLayout(this.context);
    emptyView = new Button(this.context);
    emptyView.setVisibility(View.INVISIBLE);
    ll.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    Button appsButton = new Button(this.context);
    appsButton.setText(getString(R.string.about_apps));
    appsButton.setOnClickListener(new AboutAppsListener(this));
    ll.addView(appsButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
    emptyView2 = new Button(this.context);
    emptyView2.setVisibility(View.INVISIBLE);
    ll.addView(emptyView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    tableRow.addView(ll);
    tableLayout.addView(tableRow);
    appsButton.setWidth(orgWidth);
    addDivider(tableLayout);

    // changelog
    tableRow = new TableRow(this.context);
    ll = new LinearLayout(this.context);
    emptyView = new Button(this.context);
    emptyView.setVisibility(View.INVISIBLE);
    ll.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    Button changelogButton = new Button(this.context);
    changelogButton.setText(getString(R.string.about_changelog));
    changelogButton.setOnClickListener(new AboutChangelogListener(this));
    ll.addView(changelogButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
    emptyView2 = new Button(this.context);
    emptyView2.setVisibility(View.INVISIBLE);
    ll.addView(emptyView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    tableRow.addView(ll);
    tableLayout.addView(tableRow);
    changelogButton.setWidth(orgWidth);
    addDivider(tableLayout);

    // credits
    tableRow = new TableRow(this.context);
    ll = new LinearLayout(this.context);
    emptyView = new Button(this.context);
    emptyView.setVisibility(View.INVISIBLE);
    ll.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    Button creditsButton = new Button(this.context);
    creditsButton.setText(getString(R.string.about_credits));
    creditsButton.setOnClickListener(new AboutCreditsListener(this));
    ll.addView(creditsButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
    emptyView2 = new Button(this.context);
    emptyView2.setVisibility(View.INVISIBLE);
    ll.addView(emptyView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    tableRow.addView(ll);
    tableLayout.addView(tableRow);
    creditsButton.setWidth(orgWidth);
    addDivider(tableLayout);

    // license
    tableRow = new TableRow(this.context);
    ll = new LinearLayout(this.context);
    emptyView = new Button(this.context);
    emptyView.setVisibility(View.INVISIBLE);
    ll.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    Button licenseButton = new Button(this.context);
    licenseButton.setText(getString(R.string.about_license));
    licenseButton.setOnClickListener(new AboutLicenseListener(this));
    ll.addView(licenseButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
    emptyView2 = new Button(this.context);
    emptyView2.setVisibility(View.INVISIBLE);
    ll.addView(emptyView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
    tableRow.addView(ll);
    tableLayout.addView(tableRow);
    licenseButton.setWidth(orgWidth);
    addDivider(tableLayout);
  }

  /**
   * Add a row separator to the vertical table layout
   * 
   * @param tableLayout
   *          to add separator row to
   */
  public void addDivider(TableLayout tableLayout) {
    // Appends three rows: a gap sized by a 3-unit empty text, a 1-pixel gray line as wide as the
    // display, then a 5-unit gap, so the space below a line is a little larger than the space
    // above it.
    TableRow tableRow;
    // gap
    tableRow = new TableRow(this.context);
    TextView dividerView = new TextView(this.context);
    dividerView.setTextSize(3); // = gap size

    tableRow.addView(dividerView);
    tableLayout.addView(tableRow);
    // line
    tableRow = new TableRow(this.context);
    dividerView = new TextView(this.context);
    dividerView.setTextSize(1);
    dividerView.setBackgroundColor(Color.GRAY);
    dividerView.setWidth(getWindowManager().getDefaultDisplay().getWidth());
    dividerView.setHeight(1);
    tableRow.addView(dividerView);
    tableLayout.addView(tableRow);
    // gap
    tableRow = new TableRow(this.context);
    dividerView = new TextView(this.context);
    dividerView.setTextSize(5); // = gap size
    tableRow.addView(dividerView);
    tableLayout.addView(tableRow);
  }

  /**
   * Closes the screen directly; onOptionsItemSelected routes the action-bar home item here as
   * well.
   */
  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assigned before any view is built because populateTable and addDivider create views from
    // this field.
    this.context = this;
    try {
      PackageManager packageManager = this.context.getPackageManager();
      // The label must be known before populateTable builds the heading; if the lookup throws,
      // appLabel stays the empty string.
      appLabel = packageManager.getApplicationLabel(
          packageManager.getApplicationInfo(getPackageName(),
              0)).toString();
    } catch (Exception e) {
    }
    IconManager.applyActionBarIcon(this);
    // The layout has to be inflated before findViewById; one id names the container for the
    // header, the other the table for the rows.
    setContentView(R.layout.about);
    LinearLayout layout = (LinearLayout) findViewById(R.id.lLinearLabt);
    addHeaderSpacer(layout);
    TableLayout tableLayout = (TableLayout) findViewById(R.id.lTableAbt);
    populateTable(tableLayout);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Vibrates on every menu selection, including items passed on to the superclass.
    KeepRunningUtil.vibrate(this.context);
    switch (item.getItemId()) {
      // The action-bar home item is handled like the back key and closes this screen.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
