// The user's home items live in localStorage as [{title, url, id}], so a reload keeps them.
var STORE = 'homeItems';
var lastPressedId = null;

function loadItems() {
  try { return JSON.parse(localStorage.getItem(STORE)) || []; } catch (e) { return []; }
}

function saveItems(items) {
  localStorage.setItem(STORE, JSON.stringify(items));
}

// A tile opens its address on a tap; with onLong, a right click or a 600 ms hold calls onLong instead.
function makeTile(letter, word, url, onLong) {
  var tile = document.createElement('div');
  var icon = document.createElement('b');
  var timer, held = false;
  tile.className = 'tile';
  icon.textContent = String(letter).toUpperCase();
  tile.appendChild(icon);
  tile.appendChild(document.createTextNode(word));
  tile.onclick = function () { if (!held) Android.loadUrl(url); };
  if (onLong) {
    var press = function () { clearTimeout(timer); if (!held) { held = true; onLong(); } };
    tile.onpointerdown = function () { held = false; timer = setTimeout(press, 600); };
    tile.onpointerup = tile.onpointerleave = tile.onpointercancel = function () { clearTimeout(timer); };
    tile.oncontextmenu = function (e) { e.preventDefault(); press(); };
  }
  return tile;
}

function drawItems() {
  var list = document.getElementById('items');
  var add = document.getElementById('add');
  while (list.firstChild !== add) list.removeChild(list.firstChild);
  loadItems().forEach(function (item) {
    var name = item.title || item.url;
    list.insertBefore(makeTile(name.charAt(0), name, item.url, function () {
      lastPressedId = item.id;
      Android.onHomeItemLongPress(item.url, 1, Number(item.id));
    }), add);
  });
}

function openSearch() {
  expandAddressBar();
  Android.showAddressBarFull();
}

function chooseSearch(option) {
  Android.setSearchPref(option);
  if (option === 'global') showHomeItems(); else hideHomeItems();
}

// Called by the app:

function setSearch(option) {
  var radios = document.getElementsByName('option');
  for (var i = 0; i < radios.length; i++) radios[i].checked = radios[i].value === option;
}

function expandAddressBar() {
  document.getElementById('header').classList.add('expanded');
}

function hideAddressBar() {
  document.getElementById('header').classList.remove('expanded');
}

function emptyList() {
  document.getElementById('bookmarks').innerHTML = '';
}

function addHomeItemLetter(letter, word, url) {
  document.getElementById('bookmarks').appendChild(makeTile(letter, word, url));
}

function newAddHomeItem(title, url, id) {
  var items = loadItems();
  items.push({ title: title, url: url, id: String(id) });
  saveItems(items);
  drawItems();
}

function removeHomeItems() {
  saveItems(loadItems().filter(function (item) { return item.id !== lastPressedId; }));
  drawItems();
}

function showHomeItems() {
  document.getElementById('homeItems').classList.remove('hidden');
}

function hideHomeItems() {
  document.getElementById('homeItems').classList.add('hidden');
}

// Shows the number of mesh peers (with an optional label); anything but a number hides the line.
function showPeerNumber(label, number) {
  var peers = document.getElementById('peers');
  var known = /^\d+$/.test(String(number));
  peers.textContent = known ? (label ? label + ': ' : '') + number + ' peers nearby' : '';
  peers.classList.toggle('hidden', !known);
}

drawItems();
