/*
 * Shows the fragment_friend layout with no logic of its own. oldInstance creates one shared
 * instance on the first call, inside a lock, and returns that same object on every later call.
 */
package com.brasatro.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatro.app.R;

public class FragmentFriend extends Fragment {
    static FragmentFriend sHome;

    public static FragmentFriend oldInstance(){
        if(sHome == null){
            synchronized (FragmentFriend.class){
                if(sHome == null){
                    sHome = new FragmentFriend();
                }
            }
        }
        return sHome;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend,container,false);
    }
}
