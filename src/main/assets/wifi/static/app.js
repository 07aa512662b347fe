(function () {
  function formatSize(bytes) {
    if (bytes < 1024) return bytes + ' B';
    if (bytes < 1024 * 1024) return (bytes / 1024).toFixed(1) + ' KB';
    return (bytes / 1024 / 1024).toFixed(1) + ' MB';
  }

  function getJson(url, done) {
    var xhr = new XMLHttpRequest();
    xhr.open('GET', url);
    xhr.onload = function () { if (xhr.status === 200) done(JSON.parse(xhr.responseText)); };
    xhr.send();
  }

  function loadDevice() {
    getJson('/api/user', function (user) {
      document.getElementById('device').textContent =
          user.device + ' · 可用空间 ' + formatSize(user.free);
    });
  }

  function loadFiles() {
    getJson('/api/files', function (files) {
      var list = document.getElementById('file-list');
      list.innerHTML = '';
      document.getElementById('zip-count').textContent = '(' + files.length + ')';
      files.forEach(function (file) {
        var row = document.createElement('tr');
        var name = document.createElement('td');
        name.textContent = file.name;
        var size = document.createElement('td');
        size.textContent = formatSize(file.size);
        var action = document.createElement('td');
        var button = document.createElement('button');
        button.className = 'delete';
        button.textContent = '删除';
        button.onclick = function () { deleteFile(file.name); };
        action.appendChild(button);
        row.appendChild(name);
        row.appendChild(size);
        row.appendChild(action);
        list.appendChild(row);
      });
    });
  }

  function loadComics() {
    getJson('/api/category', function (comics) {
      var list = document.getElementById('comic-list');
      list.innerHTML = '';
      document.getElementById('comic-count').textContent = '(' + comics.length + ')';
      comics.forEach(function (comic) {
        var item = document.createElement('div');
        item.className = 'comic';
        if (comic.cover) {
          var cover = document.createElement('img');
          cover.src = comic.cover;
          item.appendChild(cover);
        }
        var name = document.createElement('p');
        name.textContent = comic.name + '（' + comic.pages + '页）';
        item.appendChild(name);
        item.onclick = function () { showPreview(comic.name); };
        list.appendChild(item);
      });
    });
  }

  function showPreview(name) {
    getJson('/api/preview/' + encodeURIComponent(name), function (images) {
      var preview = document.getElementById('preview');
      preview.innerHTML = '';
      images.forEach(function (url) {
        var img = document.createElement('img');
        img.src = url;
        preview.appendChild(img);
      });
    });
  }

  function deleteFile(name) {
    if (!confirm('删除 ' + name + '？手机上导入的这本漫画也会被删除。')) return;
    var xhr = new XMLHttpRequest();
    xhr.open('DELETE', '/api/files/' + encodeURIComponent(name));
    xhr.onload = function () { loadFiles(); setTimeout(loadComics, 1000); };
    xhr.send();
  }

  document.getElementById('upload-form').onsubmit = function (event) {
    event.preventDefault();
    var input = document.getElementById('file-input');
    if (!input.files.length) return;
    var data = new FormData();
    for (var i = 0; i < input.files.length; i++) {
      // AndroidAsync reads part headers as ASCII: the name goes percent-encoded (WebService decodes it)
      data.append('file', input.files[i], encodeURIComponent(input.files[i].name));
    }
    var state = document.getElementById('upload-state');
    var xhr = new XMLHttpRequest();
    xhr.open('POST', '/api/files');
    xhr.upload.onprogress = function (e) {
      if (e.lengthComputable) state.textContent = '上传中 ' + Math.round(e.loaded * 100 / e.total) + '%';
    };
    xhr.onload = function () {
      state.textContent = xhr.status === 200 ? '上传完成' : '上传失败';
      input.value = '';
      loadFiles();
      setTimeout(loadComics, 1000);
    };
    xhr.onerror = function () { state.textContent = '上传失败'; };
    xhr.send(data);
  };

  loadDevice();
  loadFiles();
  loadComics();
})();
