package com.dalrarex.client.android;

/**
 * An entry of Note.tasks. The list is kept with the note but nothing reads its entries.
 */
final class NPD_TaskItem {
}
