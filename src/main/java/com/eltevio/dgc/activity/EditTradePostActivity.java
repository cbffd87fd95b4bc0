package com.eltevio.dgc.activity;

/**
 * The post editor, for trade posts.
 */
public class EditTradePostActivity extends EditPostActivity {
}
