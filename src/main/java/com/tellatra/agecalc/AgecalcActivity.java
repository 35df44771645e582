/*
 * Builds an age calculator screen entirely in code and fills it in once the user picks a birth
 * date. getStringArray copies the Chinese or English tables into STRING, DATE and OTHER according
 * to the inherited mIsLangChinese flag. getLayoutBody then indexes OTHER and DATE to label the
 * widgets, so it must run after getStringArray, or the empty starting arrays throw. Tapping the
 * birthday field opens a DatePickerDialog whose callback writes years, months, weeks and days
 * since that date into a four-row table and the next-birthday text into the bottom button, using
 * the Utils instance that pluginOnCreate creates.
 */
package com.tellatra.agecalc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatra.agecalc.util.Utils;

import java.text.ParseException;
import java.util.Locale;

/**
 * Plugin screen driven through BaseActivity: every widget is created with mHostActivity as its
 * context, and mStartFromToolbox decides which window supplies the screen size.
 */
public class AgecalcActivity extends BaseActivity{
    
    /**
     * Returned unchanged by getPluginApkname.
     */
    private static String CURR_APK_NAME = "agecalc";

    /**
     * Holds whichever of MYSTRING_CN or MYSTRING_EN getStringArray last chose; that method also
     * returns it.
     */
    private String[] STRING = {};
    /**
     * Row labels for the table: entry i labels dateText[i] and pairs with dateNum[i], which the
     * date callback fills in the order years, months, weeks, days. Empty until getStringArray
     * runs.
     */
    private String[] DATE = {};
    private String[] DATE_CN = {"年","月","周","天"};
    private String[] DATE_EN = {"Years","Months","Weeks","Days"};//注意：添加其他语言时DATE也需要添加对应语言的“年”，“月”...
    /**
     * Prompt, header and next-birthday texts, read by getLayoutBody at indexes 0, 1 and 2; empty
     * until getStringArray runs, so building the layout first throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] OTHER = {};
    private String[] OTHER_CN = {"请设置你的生日","你的年龄信息","你距离下一次生日\n","天"};
    private String[] OTHER_EN = {"What is your date of birth?","Your age information","Your next birthday\n","Day"};
    
    
    /**
     * Six localized entries returned by getStringArray; MYSTRING_EN keeps the same count and
     * order, so either table can be read by the same index.
     */
    private static String[] MYSTRING_CN = {
        "生日计算",
        "打开软件，在最上方输入框内输入你的生日，无需手动计算，软件会自动帮你算出下方表格中对应的数值。",
        "这款小软件可以告诉你出生到现在已经活了多少年，多少月，多少周和多少天。以及会告诉你距离你下个生日还有多少天。",
        "安卓应用分享",
        "这款小软件可以告诉你出生到现在已经活了多少年，多少月，多少周和多少天。以及会告诉你距离你下个生日还有多少天。点击下载：http://cn.appstore.example/soft/detail/480?stype1=toolboxshare&stype2=plugin_agecalc",
        "http://cn.appstore.example/feedback?stype1=feedback_20&stype2=plugin_agecalc",
        };
        
    private static String[] MYSTRING_EN = {
        "AgeCalc",
        "Start the software, and enter your birthday in the input box above. Then, the tool will automatically complete the table below.",
        "This tool tells you how many years, months, weeks and days ago you were born, and how many months, weeks, and days there are until your next birthday.",
        "APP Share",
        "This tool tells you how many years, months, weeks and days ago you were born, and how many months, weeks, and days there are until your next birthday." +
        "Download:http://en.appstore.example/soft/detail/151?stype1=toolboxshare&stype2=plugin_agecalc",
        "http://en.appstore.example/feedback?stype1=feedback_20&stype2=plugin_agecalc"
    };
    
    
    private TextView enterBirthday;
    private EditText birthdayEditText;
    /**
     * Shows the picked date in a format chosen by the default locale; blank until a date is set.
     */
    private TextView showBirthday;
    private Button ageInfo;
    private LinearLayout childVerticalLayout;
    /**
     * Starts with OTHER[2] and is overwritten with the Utils next-birthday text after a date is
     * picked.
     */
    private Button nextBirthday;
    
    private RelativeLayout layout;
    
    /**
     * Parallel arrays with one slot per table row; the length 4 must match the four entries of
     * DATE_CN and DATE_EN, since getLayoutBody reads DATE[i] for each slot.
     */
    private RelativeLayout[] childOrientationLayout = new RelativeLayout[4];
    private View[] verticalLeftLine = new View[4];
    private View[] verticalRightLine = new View[4];
    private View[] horizontalLine = new View[4];
    private TextView[] dateText = new TextView[4];
    private TextView[] dateNum = new TextView[4];
    
    /**
     * Created in pluginOnCreate; the date callback dereferences it, so a date set before that call
     * would raise a NullPointerException.
     */
    Utils utils;


    
    @Override
    public View getLayoutBody() {
        // Screen size comes from the host activity's window when launched from the toolbox and
        // from this activity's own window otherwise; every size below is scaled from it.
        Display display = null;
        if (mStartFromToolbox) {
            display = mHostActivity.getWindowManager().getDefaultDisplay();
        } else {
            display = getWindowManager().getDefaultDisplay(); 
        }
        // Sizes are scaled against a 342 by 608 reference with truncating integer division: on a
        // 480 by 800 screen, full-width rows are 480*302/342 = 423 px wide and the birthday field
        // is 800*40/608 = 52 px tall.
        int width = display.getWidth();  //屏幕的宽度
        int height = display.getHeight();  //屏幕的高度
        
        layout = new RelativeLayout(mHostActivity);
        layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        layout.setBackgroundColor(Color.WHITE);
        
        
        enterBirthday = new TextView(mHostActivity);
        enterBirthday.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        enterBirthday.setText(OTHER[0]);
        enterBirthday.setTextSize(18);
        enterBirthday.setTextColor(Color.rgb(224,64,100));
        enterBirthday.getPaint().setFakeBoldText(true);
        
        RelativeLayout.LayoutParams enterBirthdayParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        enterBirthdayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Top margins are fixed fractions of the height (27, 60, 117 and 157 out of 608), so the
        // prompt, field, date text and header keep their relative spacing on any screen.
        enterBirthdayParams.topMargin = (height * 27) / 608;
        layout.addView(enterBirthday, enterBirthdayParams);
        
        
        //day of birth
        birthdayEditText = new EditText(mHostActivity);
        // The id is how clickListener recognizes taps on this field and opens the date picker.
        birthdayEditText.setId(ID_ENTERBIRTHDAY);
        birthdayEditText.setOnClickListener(clickListener);
        birthdayEditText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        RelativeLayout.LayoutParams birthdayEditTextParams = new RelativeLayout.LayoutParams((width * 302) / 342, (height * 40) / 608);
        birthdayEditTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        birthdayEditTextParams.topMargin = (height * 60) / 608;
        layout.addView(birthdayEditText, birthdayEditTextParams);
        
        
        showBirthday = new TextView(mHostActivity);
        showBirthday.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showBirthday.setText("");
        showBirthday.setTextSize(18);
        showBirthday.setTextColor(Color.rgb(224,64,100));
        showBirthday.getPaint().setFakeBoldText(true);
        
        RelativeLayout.LayoutParams showBirthdayParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showBirthdayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        showBirthdayParams.topMargin = (height * 117) / 608;
        layout.addView(showBirthday, showBirthdayParams);
        
        
        //your age information
        ageInfo = new Button(mHostActivity);
        // The id is required because the table container is placed BELOW ID_AGEINFO; without it
        // that rule has no anchor.
        ageInfo.setId(ID_AGEINFO);
        ageInfo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ageInfo.setBackgroundColor(Color.rgb(224,64,100));
        ageInfo.setText(OTHER[1]);
        ageInfo.setTextSize(18);
        ageInfo.setTextColor(Color.WHITE);
        ageInfo.getPaint().setFakeBoldText(true);
        
        int spaceHeight = 48;
        // Only at exactly 240 by 320 is the header taller: 320*57/608 = 30 px instead of
        // 320*48/608 = 25 px.
        if (width == 240 && height == 320) {
            spaceHeight = 57;
        }
        RelativeLayout.LayoutParams ageInfoParams = new RelativeLayout.LayoutParams((width * 302) / 342, (height * spaceHeight) / 608);
        ageInfoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ageInfoParams.topMargin = (height * 157) / 608;
        layout.addView(ageInfo, ageInfoParams);
        
        RelativeLayout relativeLayout = new RelativeLayout(mHostActivity);
        // Container sized to the full row width and 182/608 of the screen height; it holds the
        // vertical list of table rows.
        relativeLayout.setLayoutParams(new LayoutParams((width * 302) / 342, (height * 182) / 608));
        
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Places the table directly under the header button on every screen size.
        relativeLayoutParams.addRule(RelativeLayout.BELOW, ID_AGEINFO);
        
        childVerticalLayout = new LinearLayout(mHostActivity);
        childVerticalLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        childVerticalLayout.setOrientation(LinearLayout.VERTICAL);

        // Builds one row per slot: grey 3 px borders at both edges, the label on the left and the
        // value on the right, each centred vertically, followed by a 3 px divider in the vertical
        // list.
        for (int i = 0; i < childOrientationLayout.length; i++) {
            childOrientationLayout[i] = new RelativeLayout(mHostActivity);
            childOrientationLayout[i].setLayoutParams(new LayoutParams((width * 302) / 342, (height * 48) / 608));
            
            verticalLeftLine[i] = new View(mHostActivity);
            verticalLeftLine[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            verticalLeftLine[i].setBackgroundColor(Color.rgb(217, 217, 217));
            
            RelativeLayout.LayoutParams verticalLeftLineParams = new RelativeLayout.LayoutParams(3, (height * 48) / 608);
            verticalLeftLineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            childOrientationLayout[i].addView(verticalLeftLine[i], verticalLeftLineParams);
            
            verticalRightLine[i] = new View(mHostActivity);
            verticalRightLine[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            verticalRightLine[i].setBackgroundColor(Color.rgb(217, 217, 217));
            
            RelativeLayout.LayoutParams verticalRightLineParams = new RelativeLayout.LayoutParams(3, (height * 48) / 608);
            verticalRightLineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            childOrientationLayout[i].addView(verticalRightLine[i], verticalRightLineParams);
            
            
            dateText[i] = new TextView(mHostActivity);
            dateText[i].setTextSize(16);
            dateText[i].setTextColor(Color.rgb(64, 64, 64));
            dateText[i].setText(DATE[i]);
            dateText[i].getPaint().setFakeBoldText(true);
            
            dateText[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams dateTextParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dateTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Label and value insets are also width fractions (43 and 34 out of 342), e.g. 60 px
            // and 47 px on a 480 px wide screen.
            dateTextParams.leftMargin = (width * 43) / 342;
            dateTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            childOrientationLayout[i].addView(dateText[i], dateTextParams);
            
            dateNum[i] = new TextView(mHostActivity);
            dateNum[i].setTextSize(16);
            dateNum[i].setTextColor(Color.rgb(224, 64, 100));
            // Values stay blank until a date is picked.
            dateNum[i].setText("");
            dateNum[i].getPaint().setFakeBoldText(true);
            
            dateNum[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            RelativeLayout.LayoutParams dateNumParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dateNumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            dateNumParams.rightMargin = (width * 34) / 342;
            dateNumParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            childOrientationLayout[i].addView(dateNum[i], dateNumParams);
            
            horizontalLine[i] = new View(mHostActivity);
            horizontalLine[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            horizontalLine[i].setBackgroundColor(Color.rgb(217, 217, 217));
            
            RelativeLayout.LayoutParams horizontalLineParams = new RelativeLayout.LayoutParams((width * 302) / 342, 3);
            horizontalLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // Rows and dividers are added alternately, so the list ends with a divider under the
            // fourth row.
            childVerticalLayout.addView(childOrientationLayout[i]);
            childVerticalLayout.addView(horizontalLine[i], horizontalLineParams);
        }
        
        relativeLayout.addView(childVerticalLayout);
        layout.addView(relativeLayout, relativeLayoutParams);
        
        
        nextBirthday = new Button(mHostActivity);
        nextBirthday.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nextBirthday.setBackgroundColor(Color.rgb(224,64,100));
        nextBirthday.setText(OTHER[2]);
        nextBirthday.setTextSize(18);
        nextBirthday.setTextColor(Color.WHITE);
        nextBirthday.getPaint().setFakeBoldText(true);
        
        RelativeLayout.LayoutParams nextBirthdayParams = new RelativeLayout.LayoutParams((width * 302) / 342, (height * 92) / 608);
        nextBirthdayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Anchored to the bottom of the screen with a margin of 45/608 of the height, independent
        // of the table above it.
        nextBirthdayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        nextBirthdayParams.bottomMargin = (height * 45) / 608;
        layout.addView(nextBirthday, nextBirthdayParams);
        
        
        init();
        return layout;
    }
    
    private void init() {
               
    }
    
    static final int 	ID_LIGHTVIEW = 0x1001;
    /**
     * View ids for the header button and the birthday field, used for positioning and click
     * dispatch.
     */
    static final int 	ID_AGEINFO = 0x1002;
    static final int 	ID_ENTERBIRTHDAY = 0x1003;
    
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the birthday field is handled; clicks on any other view do nothing here.
            if (v.getId() == ID_ENTERBIRTHDAY) {
                // The picker opens on mYear, mMonth and mDay, which start at the defaults below
                // and afterwards hold the last picked date.
                Dialog dlg = new DatePickerDialog(mHostActivity, new DatePickerDialog.OnDateSetListener() {
                    
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                        // Stored so that the next dialog reopens on the same date.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        
                        // This local re-reads the default locale each time a date is set. It only
                        // picks the date display format; the mIsLangChinese field used in
                        // getStringArray is not consulted here.
                        boolean isLangChinese = Locale.getDefault().getLanguage().equals("zh"); 
                        if (isLangChinese) {
                            // DatePicker months are zero-based, so both the display and the Utils
                            // calls add 1: the default month 9 shows as 10, giving 1989年10月15日 or
                            // 10-15-1989.
                            showBirthday.setText(String.valueOf(year) + "年" + String.valueOf(monthOfYear + 1) + "月" + String.valueOf(dayOfMonth) + "日");
                        } else {
                            showBirthday.setText(String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth) + "-" + String.valueOf(year));
                        }
                        // Years and months are set before the try block, so they are shown even
                        // when a later call fails.
                        dateNum[0].setText(String.valueOf(utils.getIntervalYear(year, monthOfYear + 1, dayOfMonth)));
                        dateNum[1].setText(String.valueOf(utils.getIntervalMonth(year, monthOfYear + 1, dayOfMonth)));
                        try {
                            dateNum[2].setText(String.valueOf(utils.getIntervalWeek(year, monthOfYear + 1, dayOfMonth)));
                            dateNum[3].setText(String.valueOf(utils.getIntervalDay(year, monthOfYear + 1, dayOfMonth)));
                            nextBirthday.setText(utils.getNextbirthDay(year, monthOfYear + 1, dayOfMonth));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                 
                }, mYear, mMonth, mDay);
                
                dlg.show();
            }
        }
    };
    
    /**
     * Initial picker date; months are zero-based here, so 9 is October.
     */
    private int mYear=1989, mMonth=9, mDay=15;


    @Override
    public void pluginOnResume() {
        
    }

    @Override
    public void pluginOnPause() {
        
    }

    @Override
    public void pluginOnCreate() {
        // Must run before any date is picked, since the date callback uses utils.
        utils = new Utils();
    }

    @Override
    public String[] getStringArray() {
        // Swaps all three tables together, so the returned strings, the row labels and the widget
        // texts share one language; getLayoutBody depends on these field assignments.
        if (mIsLangChinese) {
            STRING = MYSTRING_CN;
            DATE = DATE_CN;
            OTHER = OTHER_CN;
            return STRING;
        } else {
            STRING = MYSTRING_EN;
            DATE = DATE_EN;
            OTHER = OTHER_EN;
            return STRING;
        }
    }

    @Override
    public String getPluginApkname() {
        return CURR_APK_NAME;
    }
    
}
