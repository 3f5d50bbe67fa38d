/*
 * Value type that wraps a File as a NavHelper subtype. hashCode comes from the file. equals
 * compares the two files through J1.j_2.a, after an identity shortcut and a type check, so a
 * FileTarget never equals another NavHelper subtype. A null file makes hashCode throw.
 */
package app.receiver;

import com.garnedor.example.service.NavHelper;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

/** A target backed by a file. */
public final class FileTarget extends NavHelper {
    public final File file;

    public FileTarget(File file) {
      this.file = file;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof FileTarget)) {
        return false;
      }
      FileTarget fileTarget = (FileTarget) obj;
      return Intrinsics.areEqual(this.file, fileTarget.file);
    }

    @Override
    public int hashCode() {
      return this.file.hashCode();
    }

    @Override
    public String toString() {
      return "FileTarget(file=" + this.file + ")";
    }
  }
