package com.garnedor.example.js8ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnedor.example.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.receiver.MessageLogWriter;
import kotlin.io.TextStreamsKt;

/**
 * The debug log screen (destination debugLogFragment, opened from the settings editor): shows the
 * ALL.TXT that the engine service's MessageLogWriter writes while js8cfg_debug_log_to_file is on,
 * found as the writer finds it (its MediaStore document from API 29, else the Downloads file).
 */
public final class DebugLogFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_log, container, false);
        ((TextView) view.findViewById(R.id.debug_log_text)).setText(readLog());
        return view;
    }

    /** The log's text; empty when it was never written, was erased or cannot be read. */
    String readLog() {
        MessageLogWriter log = new MessageLogWriter(requireContext(), false);
        Uri uri = Build.VERSION.SDK_INT >= 29 ? log.uriFor("ALL.TXT") : Uri.fromFile(log.getFileTarget().file);
        if (uri == null) {
            return "";
        }
        try (InputStream in = log.resolver.openInputStream(uri)) {
            return in == null ? "" : TextStreamsKt.readText(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception unreadable) {
            return "";
        }
    }
}
