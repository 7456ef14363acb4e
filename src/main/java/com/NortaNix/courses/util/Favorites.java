/*
 * Keeps the user's saved courses in memory and persists them to a private app file named
 * favorites, one courseToString line per course. load replaces the list with the file's contents,
 * and save writes the list back, deleting the file when the list is empty.
 */
package com.NortaNix.courses.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Favorites {

    /**
     * Returned directly by list(), so a caller editing that list changes what save writes.
     */
    private ArrayList<Course> mList;

    public void load(Context context) {
        // Cleared first so a reload never duplicates entries; a missing file leaves the list
        // empty.
        mList.clear();
        try {
            if(!context.getFileStreamPath("favorites").exists()) {
                System.out.println("Favorites file not found.");
                return;
            }

            FileInputStream inputStream = context.openFileInput("favorites");
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String currentLine;

            while((currentLine = buffer.readLine()) != null) {
                Course course = new Course();
                // Each line becomes a course marked saved; a line with too few fields throws from
                // stringToCourse.
                course.stringToCourse(currentLine);
                mList.add(course);
            }
            inputStream.close();

        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    public void save(Context context) {
        // An empty list deletes the file instead of writing an empty one, so the next load takes
        // the not-found path.
        if(mList.size() == 0) {
            context.deleteFile("favorites");
        } else {
            try {
                // MODE_PRIVATE replaces any previous file, so each save rewrites the whole list.
                FileOutputStream outputStream = context.openFileOutput("favorites", Context.MODE_PRIVATE);

                for (int i = 0;i < mList.size();++i) {
                    outputStream.write(mList.get(i).courseToString().getBytes());
                }
                outputStream.close();
            } catch(FileNotFoundException ex) {
                System.out.println("Error Favorites file not found.");
            } catch(IOException ex) {
                System.out.println("Error writing to \"favorites\".");
            }
        }
    }

    public void clear() {
        mList.clear();
    }

    public Course get(int position) {
        return mList.get(position);
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public void add(Course course) {
        mList.add(course);
    }

    public ArrayList<Course> list() {
        return mList;
    }

    public void remove(int index) {
        mList.remove(index);
    }

    public int size() {
        return mList.size();
    }

    public Favorites() {
        mList = new ArrayList<>();
    }
}
