package udk.android.code;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the PDF viewer SDK's marker of names that obfuscation must keep (the SDK is not served).
 */
@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
