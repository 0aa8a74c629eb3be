// Stand-in for material-dialogs' DialogAction (the library is not served); see README.
package com.afollestad.materialdialogs;

public enum DialogAction { POSITIVE, NEUTRAL, NEGATIVE }
