/*
 * Displays one athletics roster entry received as a PlayerInfo parcel: photo, number, position,
 * class year, height, weight, schools, hometown, major and an HTML bio. Each optional field hides
 * its row when its value is empty. A height such as "5-10" is rewritten as 5'10". The bio is
 * parsed by HtmlCompat.fromHtml with PlayerBioHandler, which removes script contents, and is then
 * trimmed of leading and trailing newlines by trimSpannable. The options menu opens the player's
 * bio link in another app.
 */
package com.NortaNix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NortaNix.athletics.util.PlayerInfo;
import com.NortaNix.util.HtmlCompat;

import org.xml.sax.XMLReader;

public class PlayerInfoActivity extends AppCompatActivity {
    private PlayerInfo mPlayer; // It stores all information related to specific player

    /**
     * Removes leading and trailing "\n" characters from the builder in place, so its spans
     * survive. The method counts the newlines on a plain String copy, then deletes the same counts
     * from the builder. For example, "\n\nBio\n" gives headIndexes 2 and offset 1, and the result
     * is "Bio". Only "\n" is trimmed, not spaces or "\r". An all-newline input ends up empty, and
     * null returns null.
     */
    private Spannable trimSpannable(SpannableStringBuilder spannable){
        if(spannable == null) {
            return null;
        }

        String trimMe = spannable.toString();

        int offset = 0;
        int headIndexes = 0;
        //Caterpillar from the front
        while(trimMe.length() > 0 && trimMe.startsWith("\n")){
            trimMe = trimMe.substring(1);
            headIndexes++;
        }

        //Caterpillar from the back. We need to keep track of how many new lines we're truncating off
        while(trimMe.length() > 0 && trimMe.endsWith("\n")){
            trimMe = trimMe.substring(0, trimMe.length() - 1);
            offset++;
        }

        // The receiver of the second delete is evaluated before its arguments, so
        // spannable.length() is the length after the head was removed. In the example, the text is
        // "Bio\n" with length 4, so delete(3, 4) is called.
        return spannable.delete(0, headIndexes).delete(spannable.length() - offset, spannable.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_info);

        //Toolbar widget
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Receive a parcelable data from the calling activity
        mPlayer = getIntent().getParcelableExtra("com.NortaNix.athletics.util.PlayerInfo");

        //photo hook
        Uri img_uri = Uri.parse(mPlayer.getPhotoRoster());
        ImageView photo = findViewById(R.id.portrait);
        photo.setImageURI(img_uri);

        TextView player_name = findViewById(R.id.name);
        player_name.setText(mPlayer.getName());

        TextView player_num = findViewById(R.id.number);
        player_num.setText(mPlayer.getUni());

        //Set visibility and content description for the player number field
        if (mPlayer.getUni().equals("")) {
            findViewById(R.id.number).setVisibility(View.GONE);
        } else{
            findViewById(R.id.number).setVisibility(View.VISIBLE);
            findViewById(R.id.number).setContentDescription(getString(R.string.description_player_number) + mPlayer.getUni());
        }

        // The long position name is preferred, with the short code as a fallback. If both are
        // empty, the row is hidden below.
        String pos = (mPlayer.getPosLong().length() != 0) ? mPlayer.getPosLong() : mPlayer.getPosShort();
        TextView position = findViewById(R.id.position);
        position.setText(pos);

        if (pos.equals("")){
            findViewById(R.id.position_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.position_row).setVisibility(View.VISIBLE);
        }


        // Same fallback as position: the long class year is used if present, otherwise the short
        // year.
        String year = (mPlayer.getYearLong().length() != 0) ? mPlayer.getYearLong() : mPlayer.getYear();
        TextView year_txt = findViewById(R.id.class_year);
        year_txt.setText(year);

        if (year.equals("")){
            findViewById(R.id.class_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.class_row).setVisibility(View.VISIBLE);
        }

        //Logic for height
        if(mPlayer.getHeight().equals("") || mPlayer.getHeight().equals("0-0") || mPlayer.getHeight().equals("-")){
            findViewById(R.id.height_row).setVisibility(View.GONE);
        } else {
            String height_var = mPlayer.getHeight();

            //If it's in format 5-10 we need to make it 5'10"
            if(height_var.matches("[0-9]+-[0-9]+")){
                String[] height_parts = height_var.split("-");
                height_var = String.format("%s'%s\"", height_parts[0], height_parts[1]);
            }

            TextView height = findViewById(R.id.height);
            height.setText(height_var);

            findViewById(R.id.height_row).setVisibility(View.VISIBLE);
        }

        TextView weight = findViewById(R.id.weight);
        weight.setText(mPlayer.getWeight());

        if (mPlayer.getWeight().equals("")){
            findViewById(R.id.weight_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.weight_row).setVisibility(View.VISIBLE);
        }

        TextView prev_school = findViewById(R.id.prev_school);
        prev_school.setText(mPlayer.getPreviousSchool());

        if (mPlayer.getPreviousSchool().equals("")){
            findViewById(R.id.prev_school_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.prev_school_row).setVisibility(View.VISIBLE);
        }


        TextView high_school = findViewById(R.id.high_school);
        high_school.setText(mPlayer.getHighSchool());


        // The high school row is also hidden when it equals the previous school, so the same name
        // isn't shown twice.
        if (mPlayer.getHighSchool().equals("") || mPlayer.getHighSchool().equals(mPlayer.getPreviousSchool())){
            findViewById(R.id.high_school_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.high_school_row).setVisibility(View.VISIBLE);
        }

        TextView hometown = findViewById(R.id.hometown);
        hometown.setText(mPlayer.getHomeTown());

        if (mPlayer.getHomeTown().equals("")){
            findViewById(R.id.hometown_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hometown_row).setVisibility(View.VISIBLE);
        }

        TextView major = findViewById(R.id.major);
        major.setText(mPlayer.getMajor());

        if (mPlayer.getMajor().equals("")){
            findViewById(R.id.major_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.major_row).setVisibility(View.VISIBLE);
        }

        // Remove scripts while also correctly inserting line breaks
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder)HtmlCompat.fromHtml(mPlayer.getBio(), null, new PlayerBioHandler());

        Spannable finalBioText = trimSpannable(spannableStringBuilder);

        TextView playerBio = findViewById(R.id.bio);
        // A bio that is empty after trimming shows "Not available.". Otherwise the SPANNABLE
        // buffer type keeps the formatting spans.
        playerBio.setText(finalBioText.toString().equals("") ? "Not available." : finalBioText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any exception from parsing the link or starting the activity, for example when no app
        // can open the URL, is caught and reported with a toast.
        if (id == R.id.action_link) {
            try{
                Intent info = new Intent(Intent.ACTION_VIEW, Uri.parse(mPlayer.getBioLink()));
                Log.d("WEBPAGE_URL", mPlayer.getBioLink());
                startActivity(info);
            } catch (Exception e) {
                Log.d("WEBPAGE_OPEN_DEBUG","Unable to open webpage");

                Toast.makeText(PlayerInfoActivity.this,
                        "Unable to open webpage",
                        Toast.LENGTH_LONG)
                        .show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * We need a custom implementation for the bio since we want to just remove <script> tags
     * rather than escape them and have the reader try to read it.
     */
    private static class PlayerBioHandler implements Html.TagHandler {
        private int mScriptStart; // where the text of the open script element begins

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Called for both the opening and closing tag. The closing tag deletes the script's
            // text, which began where the opening tag was; the bio text around it stays.
            if (tag.equalsIgnoreCase("script")) {
                if (opening) {
                    // While parsing, the output only grows, so the length recorded at the opening
                    // tag still marks where the script's text starts when the closing tag arrives.
                    mScriptStart = output.length();
                } else {
                    output.delete(mScriptStart, output.length());
                }
            }
        }
    }
}
