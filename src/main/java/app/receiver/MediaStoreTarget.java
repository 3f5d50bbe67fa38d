/*
 * Value type that wraps a content Uri as a NavHelper subtype. hashCode comes from the Uri. equals
 * compares the two Uris through J1.j_2.a, after an identity shortcut and a type check, so a
 * MediaStoreTarget never equals a FileTarget. A null uri makes hashCode throw.
 */
package app.receiver;

import android.net.Uri;

import com.garnedor.example.service.NavHelper;
import kotlin.jvm.internal.Intrinsics;

/** A target backed by a MediaStore content URI. */
public final class MediaStoreTarget extends NavHelper {
    public final Uri uri;

    public MediaStoreTarget(Uri uri) {
      this.uri = uri;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof MediaStoreTarget)) {
        return false;
      }
      return Intrinsics.areEqual(this.uri, ((MediaStoreTarget) obj).uri);
    }

    @Override
    public int hashCode() {
      return this.uri.hashCode();
    }

    @Override
    public String toString() {
      return "MediaStoreTarget(uri=" + this.uri + ")";
    }
  }
