/*
 * Empty model that satisfies SelectFilmContact.Model, which declares no members.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.contact.SelectFilmContact

class SelectFilmModel : SelectFilmContact.Model
